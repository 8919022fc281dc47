package net.minecraft.world.food;

/** Stand-in for Minecraft's FoodData: a player's food level, 0 to 20. */
public class FoodData {
    private final String owner;
    /**
     * Saturation and exhaustion, which Minecraft's FoodData keeps, are absent here.
     */
    private int foodLevel = 20;

    public FoodData(String owner) {
        this.owner = owner;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        if (foodLevel == this.foodLevel) return;
        this.foodLevel = foodLevel;
        System.out.println(owner + " food " + foodLevel);
    }
}

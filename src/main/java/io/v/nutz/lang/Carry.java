package io.v.nutz.lang;

public class Carry {
    private final boolean condition;

    private Carry(boolean condition) {
        this.condition = condition;
    }

    public static Carry IF(boolean condition) {
        return new Carry(condition);
    }

    public void then(Runnable action) {
        if (condition) {
            action.run();
        }
    }
}

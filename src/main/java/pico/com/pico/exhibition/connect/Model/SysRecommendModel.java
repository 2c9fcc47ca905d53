/*
 * Holds the recommendation setting as one int, read and written through a plain getter and setter.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * Whether the user accepts recommendations (user/setrecommend).
 */
public class SysRecommendModel {
    private int state; // 1 accepts, 0 refuses

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

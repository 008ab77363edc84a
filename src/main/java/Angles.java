/**
 * 角度定义常量
 */
public interface Angles {
    int FULL_TURN = GameScreen.intToFixed(360);
    int HALF_TURN = GameScreen.intToFixed(45);
}

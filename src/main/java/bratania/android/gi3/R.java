package bratania.android.gi3;

public final class R {
}

package bratania.android.go;

public final class R {
}

package cm.keno.aixiao;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

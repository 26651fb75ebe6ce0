package bhav.bvn.sinhalesekeyboard;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

package cn.syrivo.ticketsdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.syrivo.ticketsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_formal";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "1.6.4";
}

package daltara.max.appollution;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.daltara.Washington";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AirQualityWA";
  public static final int VERSION_CODE = 258;
  public static final String VERSION_NAME = "2.5.8";

  public static final int ApiVersion = 3;
  public static final boolean isChartPollutantWithBackground = false;
  public static final boolean isUsingAreas = true;

}

/*
 * Defines constants for a ContentProvider contract: one authority and base URI, plus a nested
 * class per table. Each nested class holds the table's content URI, a "Like" variant, cursor MIME
 * types, the table name and the column names. Only LogInDetails adds helpers, which build URIs
 * from an id, an address, an isEnvista flag or a date. Matching parsers read those values back
 * from path segments or query parameters, so a builder and its parser must agree on segment
 * positions and parameter keys.
 */
package daltara.max.appollution.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.Time;

public class AppollutionContract{

    /**
     * Must equal the authority the provider declares in the manifest, or resolvers will not route
     * these URIs to it.
     */
    public static final String CONTENT_AUTHORITY = "app.daltara.Washington.data.provider";
    public static final Uri  BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);



    /* Inner class that defines the table contents of the pollutants description table */
    public static class AboutPollutants implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("AboutPollutants").build();
        /**
         * Adds a second path segment "Like"; because the word has no reserved characters, the
         * encoded and plain append give the same result.
         */
        public static final Uri  CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath("AboutPollutants").appendEncodedPath("Like").build();

        /**
         * Produces "vnd.android.cursor.dir/<authority>/AboutPollutants" for multi-row results;
         * CONTENT_ITEM_TYPE uses the single-row prefix instead.
         */
        public static final String CONTENT_TYPE =            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" +          CONTENT_AUTHORITY + "/" + "AboutPollutants";
        public static final String CONTENT_ITEM_TYPE =    ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + "AboutPollutants";

        public static final String TABLE_NAME = "AboutPollutants";

        public static final String COLUMN_PollId= "PollId";
        public static final String COLUMN_ImgName= "ImgName";
        public static final String COLUMN_WhatIs= "WhatIs";
        /**
         * The stored column name is Wheree. Raw SQL must use this constant, since WHERE is also an
         * SQL keyword.
         */
        public static final String COLUMN_Where= "Wheree";
        public static final String COLUMN_Damage= "Damage";
        public static final String COLUMN_Localization= "Localization";

    }

    /* Inner class that defines the table contents of the example table */
    public static class ExampleTables implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("ExampleTables").build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath("ExampleTables").appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + "ExampleTables";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + "ExampleTables";

        public static final String TABLE_NAME = "ExampleTables";

        public static final String COLUMN_StationId = "";
        public static final String COLUMN_StationName = "";

    }

    public static class LocationStations implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("LocationStations").build();
        public static final Uri  CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath("LocationStations").appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" +          CONTENT_AUTHORITY + "/" + "LocationStations";
        public static final String CONTENT_ITEM_TYPE =    ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + "LocationStations";

        public static final String TABLE_NAME = "LocationStations";

        public static final String COLUMN_StId= "StId";
        public static final String COLUMN_Name= "Name";
        public static final String COLUMN_Latitude= "Latitude";
        public static final String COLUMN_Longitude= "Longitude";
        /**
         * Only this table has a region column; FavoriteStations shares the other four column
         * names.
         */
        public static final String COLUMN_RegionId= "RegionId";

    }

    public static class FavoriteStations implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("FavoriteStations").build();
        public static final Uri  CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath("FavoriteStations").appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" +          CONTENT_AUTHORITY + "/" + "FavoriteStations";
        public static final String CONTENT_ITEM_TYPE =    ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + "FavoriteStations";

        public static final String TABLE_NAME = "FavoriteStations";

        public static final String COLUMN_StId= "StId";
        public static final String COLUMN_Name= "Name";
        public static final String COLUMN_Latitude= "Latitude";
        public static final String COLUMN_Longitude= "Longitude";

    }

    public static class LogInDetails implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("LogInDetails").build();
        public static final Uri  CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath("LogInDetails").appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" +          CONTENT_AUTHORITY + "/" + "LogInDetails";
        public static final String CONTENT_ITEM_TYPE =    ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + "LogInDetails";

        public static final String TABLE_NAME = "LogInDetails";

        public static final String COLUMN_NICK_NAME= "NickName";
        public static final String COLUMN_ADDRESS= "Address";
        public static final String COLUMN_PORT= "Port";
        public static final String COLUMN_USER_NAME= "UserName";
        public static final String COLUMN_PASSWORD= "Password";
        public static final String COLUMN_ENVI_DATA_SOURCE= "EnviDataSource";
        public static final String COLUMN_IS_ENVISTA= "IsEnvista";

        /**
         * Appends the row id as a final segment, giving "/LogInDetails/<id>".
         */
        public static Uri buildLogInDetailsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Builds "/LogInDetails/LIKE/<address>" with an upper-case segment. appendPath encodes the
         * address, so a slash inside it stays within one segment.
         */
        public static Uri buildUriWithLikeAddress
                (String enviAddress) {
            return
                    CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(enviAddress).build();
        }

        public static Uri buildUriWithLikeAddress_isEnvista
                (String enviAddress, Boolean isEnvista) {
            String valueEnvista="0";
            // Maps true to "1" and false to "0"; a null Boolean throws NullPointerException when
            // unboxed here.
            if (isEnvista)
                valueEnvista = "1";
            return
                    CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(enviAddress).appendQueryParameter(COLUMN_IS_ENVISTA,valueEnvista).build();
        }

        public static Uri buildUriWithAddress
                (String enviAddress) {
            return
                    CONTENT_URI.buildUpon().appendPath(enviAddress).build();
        }

        public static Uri buildUriWithAddress_isEnvista
                (String enviAddress,Boolean isEnvista) {
            String valueEnvista="0";
            if (isEnvista)
                valueEnvista = "1";
            // Gives "/LogInDetails/<address>?IsEnvista=0" or "=1".
            return
                    CONTENT_URI.buildUpon().appendPath(enviAddress).appendQueryParameter(COLUMN_IS_ENVISTA,valueEnvista).build();
        }



        /**
         * Segment 0 is the table name. For buildUriWithAddress URIs this returns the decoded
         * address, for LIKE URIs it returns "LIKE", and a URI with only the table segment throws
         * IndexOutOfBoundsException.
         */
        public static String getAddressFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Builds "/LogInDetails/<setting>/<millis>", with the millis already normalised to the
         * start of the day. getLocationSettingFromUri and getDateFromUri read segments 1 and 2
         * back.
         */
        public static Uri buildWeatherLocationWithDate(String locationSetting, long date) {
            return CONTENT_URI.buildUpon().appendPath(locationSetting)
                    .appendPath(Long.toString(normalizeDate(date))).build();
        }

        public static String getLocationSettingFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static long getDateFromUri(Uri uri) {
            // Throws NumberFormatException when segment 2 is not a whole number.
            return Long.parseLong(uri.getPathSegments().get(2));
        }


        public static Uri buildWeatherLocationWithStartDate(String locationSetting, long startDate) {
            long normalizedDate = normalizeDate(startDate);
            // The normalised date goes into a query parameter keyed by COLUMN_ADDRESS's value,
            // "Address"; getStartDateFromUri reads the same key.
            return CONTENT_URI.buildUpon().appendPath(locationSetting).appendQueryParameter(AppollutionContract.LogInDetails.COLUMN_ADDRESS,Long.toString(normalizedDate)).build();
        }

        public static long getStartDateFromUri(Uri uri) {
            String dateString = uri.getQueryParameter(AppollutionContract.LogInDetails.COLUMN_ADDRESS);
            // A missing or empty parameter yields 0 rather than an exception.
            if (null != dateString && dateString.length() > 0)
                return Long.parseLong(dateString);
            else
                return 0;
        }

        public static long normalizeDate(long startDate) {
            // normalize the start date to the beginning of the local day
            Time time = new Time();
            // Time starts in the device's default zone, so gmtoff below is the local offset at
            // that instant.
            time.set(startDate);
            int julianDay = Time.getJulianDay(startDate, time.gmtoff);
            // setJulianDay moves the time to local midnight of that Julian day and returns it in
            // milliseconds. Every instant within one local day therefore maps to the same value.
            return time.setJulianDay(julianDay);
        }
    }
}

/*
 * Estimates dawn and dusk in decimal UTC hours for a date and position using a low-order solar
 * model. It also works backwards from two solstice dusk times to an approximate latitude and
 * longitude. Dawn and dusk both derive a day number, then an hour angle from the solar
 * declination, then add the equation of time and a longitude shift. Any step that finds no hour
 * angle returns UNDEFINED, which callers must check before using a result. A fixed name lookup
 * gives coordinates for a set of cities, and two paired tables map a dusk difference to a latitude
 * by linear interpolation.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

public final class TwilightComputationTools {
    private static final double SUN_OBLIQUITY = 0.4091;
    /**
     * Angle in radians, equal to -π/30; it enters the hour-angle numerator directly.
     */
    private static final double TWILIGHT_ANGLE = -0.10471975511965977;
    /**
     * Sentinel returned when no hour angle exists. Because acos results lie in [0, π], it cannot
     * collide with a real hour angle, so the == checks are exact.
     */
    public static final double UNDEFINED = -1000.0;
    private static final double EQ_CENTER_COEF_1 = 0.033418833541322246;
    private static final double EQ_CENTER_COEF_2 = 3.49030125E-4;
    private static final double EQ_CENTER_COEF_3 = 5.05465427025E-6;
    private static final double ECCENTRICITY = 0.01671;
    /**
     * The three equation-of-time coefficients below are -y, y²/2 and -y³/3 with y = tan²(0.20455),
     * all computed once at class load.
     */
    private static final double TAN_ANGLE = Math.tan(0.20455);
    private static final double EQ_TIME_TERM_1 = -TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE;
    private static final double EQ_TIME_TERM_2 = TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE / 2.0;
    private static final double EQ_TIME_TERM_3 = -TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE * TwilightComputationTools.TAN_ANGLE / 3.0;
    /**
     * DELTA_TABLE and LAT_TABLE are filled in the static block at the end and read as
     * index-matched pairs.
     */
    private static final int[] DELTA_TABLE;
    private static final double[] LAT_TABLE;

    /**
     * Integer arithmetic gives the day number. For 1 March 2001, p = 2, 3*275/9 = 91 and
     * (3+9)/12*2 = 2, so 91 - 2 + 1 - 30 = 60; for 1 January it is 30 - 0 + 1 - 30 = 1. Any year
     * divisible by 4 sets p to 1, which adds one day from March on.
     */
    public static int computeDayOfYear(final int day, final int month, final int year) {
        final int p = (year % 4 == 0) ? 1 : 2;
        return month * 275 / 9 - (month + 9) / 12 * p + day - 30;
    }

    /**
     * The mean anomaly and mean longitude grow linearly with n and are converted from degrees with
     * π/180. The equation-of-centre series then corrects the longitude before the declination is
     * taken through the obliquity.
     */
    private static double computeSolarDeclination(final int n) {
        final double M = (357.5291 + 0.98560028 * n) * 0.017453292519943295;
        final double EqCenter = TwilightComputationTools.EQ_CENTER_COEF_1 * Math.sin(M) + TwilightComputationTools.EQ_CENTER_COEF_2 * Math.sin(2.0 * M) + TwilightComputationTools.EQ_CENTER_COEF_3 * Math.sin(3.0 * M);
        final double EqTheta = (280.4665 + 0.98564736 * n) * 0.017453292519943295 + EqCenter;
        return Math.asin(Math.sin(TwilightComputationTools.SUN_OBLIQUITY) * Math.sin(EqTheta));
    }

    /**
     * Repeats the anomaly and longitude steps of the declination, then adds the tangent series.
     * Multiplying the radian result by 4*180/π turns degrees into minutes, at four minutes per
     * degree.
     */
    private static double computeEquationOfTime(final int n) {
        final double M = (357.5291 + 0.98560028 * n) * 0.017453292519943295;
        final double EqCenter = TwilightComputationTools.EQ_CENTER_COEF_1 * Math.sin(M) + TwilightComputationTools.EQ_CENTER_COEF_2 * Math.sin(2.0 * M) + TwilightComputationTools.EQ_CENTER_COEF_3 * Math.sin(3.0 * M);
        final double EqTheta = (280.4665 + 0.98564736 * n) * 0.017453292519943295 + EqCenter;
        final double EqTime = EqCenter + (TwilightComputationTools.EQ_TIME_TERM_1 * Math.sin(2.0 * EqTheta) + TwilightComputationTools.EQ_TIME_TERM_2 * Math.sin(4.0 * EqTheta) + TwilightComputationTools.EQ_TIME_TERM_3 * Math.sin(6.0 * EqTheta));
        return EqTime * 4.0 * 180.0 / Math.PI;
    }

    /**
     * Solves the hour-angle relation for cos H. A value outside [-1, 1] has no hour angle for that
     * day and latitude, so UNDEFINED is returned instead of passing it to acos.
     */
    private static double computeSunHourAngle(final int n, final double latitudeRad) {
        final double solarDeclination = computeSolarDeclination(n);
        final double cos = (TwilightComputationTools.TWILIGHT_ANGLE - Math.sin(solarDeclination) * Math.sin(latitudeRad)) / (Math.cos(solarDeclination) * Math.cos(latitudeRad));
        if (cos < -1.0 || cos > 1.0) {
            return TwilightComputationTools.UNDEFINED;
        }
        return Math.acos(cos);
    }

    /**
     * The hour angle in radians becomes hours through 180/π and 15 degrees per hour, and is
     * subtracted from noon. The equation of time in minutes is divided by 60, and positive
     * longitude moves the time earlier by one hour per 15 degrees. No wrapping is done, so results
     * can fall below 0 or above 24.
     */
    public static double computeUTCDawnTimeHours(final int day, final int month, final int year, final double latitudeDeg, final double longitudeDeg) {
        final int n = computeDayOfYear(day, month, year);
        final double latitudeRad = latitudeDeg * Math.PI / 180.0;
        final double sunHourAngleRad = computeSunHourAngle(n, latitudeRad);
        if (sunHourAngleRad == TwilightComputationTools.UNDEFINED) {
            return TwilightComputationTools.UNDEFINED;
        }
        return 12.0 - sunHourAngleRad * 180.0 / 15.0 / Math.PI + computeEquationOfTime(n) / 60.0 - longitudeDeg / 15.0;
    }

    /**
     * Unknown names give 0.0 from both lookups, so the time is then computed at latitude 0 and
     * longitude 0; a null city throws when equalsIgnoreCase is called on it.
     */
    public static double computeDawnTimeForTwilightCity(final int day, final int month, final int year, @NonNull final String city) {
        return computeUTCDawnTimeHours(day, month, year, latitudeForTwilightCity(city), longitudeForTwilightCity(city));
    }

    /**
     * Mirror of the dawn formula with the hour angle added to noon, so dusk minus dawn is twice
     * the hour angle in hours.
     */
    public static double computeUTCDuskTimeHours(final int day, final int month, final int year, final double latitudeDeg, final double longitudeDeg) {
        final int n = computeDayOfYear(day, month, year);
        final double latitudeRad = latitudeDeg * Math.PI / 180.0;
        final double sunHourAngleRad = computeSunHourAngle(n, latitudeRad);
        if (sunHourAngleRad == TwilightComputationTools.UNDEFINED) {
            return TwilightComputationTools.UNDEFINED;
        }
        return sunHourAngleRad * 180.0 / 15.0 / Math.PI + 12.0 + computeEquationOfTime(n) / 60.0 - longitudeDeg / 15.0;
    }

    public static double computeDuskTimeForTwilightCity(final int day, final int month, final int year, @NonNull final String city) {
        return computeUTCDuskTimeHours(day, month, year, latitudeForTwilightCity(city), longitudeForTwilightCity(city));
    }

    /**
     * Maps the gap between summer and winter solstice dusk times, in minutes of the day, to a
     * latitude whose sign follows the sign of the gap. city_dst_offset is subtracted from the gap
     * when longitudeOnly is true and added otherwise.
     */
    public static double computeLatitudeFromSolsticeDusks(final int minutesSummerSolsticeDusk, final int minutesWinterSolsticeDusk, final int city_dst_offset, final boolean longitudeOnly) {
        double latitudeSign = 1.0;
        // Dusks before noon are taken as past midnight
        int summerDusk = minutesSummerSolsticeDusk;
        if (summerDusk < 720) {
            summerDusk += 1440;
        }
        int winterDusk = minutesWinterSolsticeDusk;
        if (winterDusk < 720) {
            winterDusk += 1440;
        }
        int delta = summerDusk - winterDusk;
        if (longitudeOnly) {
            delta -= city_dst_offset;
        }
        else {
            delta += city_dst_offset;
        }
        if (delta >= 0) {
            latitudeSign = 1.0;
        }
        else {
            latitudeSign = -1.0;
        }
        delta = Math.abs(delta);
        // Gaps at or above the first table entry are extrapolated from the first two rows and then
        // clamped to ±90; for example, 596 gives 63.46 + 2.54/58*116 = 68.54.
        if (delta >= TwilightComputationTools.DELTA_TABLE[0]) {
            final double latitude = latitudeSign * (TwilightComputationTools.LAT_TABLE[1] + (TwilightComputationTools.LAT_TABLE[0] - TwilightComputationTools.LAT_TABLE[1]) / (TwilightComputationTools.DELTA_TABLE[0] - TwilightComputationTools.DELTA_TABLE[1]) * (delta - TwilightComputationTools.DELTA_TABLE[1]));
            return (latitude > 90.0) ? 90.0 : ((latitude < -90.0) ? -90.0 : latitude);
        }
        // Pairs are checked down to the last row, so a difference under 3 minutes falls
        // through to 0.0.
        for (int i = 0; i < TwilightComputationTools.DELTA_TABLE.length - 1; ++i) {
            // DELTA_TABLE descends, so at most one adjacent pair brackets the gap. With the inputs
            // 1318 and 1016 and offset 60, the gap is 302 - 60 = 242. It is bracketed by 247 and
            // 219 at i = 3, giving 46.21 + 3.4/28*23 ≈ 49.00.
            if (delta < TwilightComputationTools.DELTA_TABLE[i] && delta >= TwilightComputationTools.DELTA_TABLE[i + 1]) {
                return latitudeSign * (TwilightComputationTools.LAT_TABLE[i + 1] + (TwilightComputationTools.LAT_TABLE[i] - TwilightComputationTools.LAT_TABLE[i + 1]) / (TwilightComputationTools.DELTA_TABLE[i] - TwilightComputationTools.DELTA_TABLE[i + 1]) * (delta - TwilightComputationTools.DELTA_TABLE[i + 1]));
            }
        }
        return 0.0;
    }

    /**
     * Computes the summer solstice dusk at this latitude and longitude 0 in whole UTC minutes,
     * then divides its difference from the given dusk by four minutes per degree. For 1250 and
     * 1198 that gives 52/4 = 13.0, and the result is wrapped into [-180, 180].
     */
    public static double computeLongitudeFromSummerSolsticeDusk(final int minutesSummerSolsticeDuskAfterOffset, final double latitudeDeg) {
        if (computeUTCDuskTimeHours(22, 6, 2001, latitudeDeg, 0.0) == TwilightComputationTools.UNDEFINED) {
            return TwilightComputationTools.UNDEFINED;
        }
        // The dusk is computed a second time here, and the int cast truncates toward zero, so
        // fractional minutes are dropped.
        final int minutesSummerSolsticeDuskUtc = (int)(computeUTCDuskTimeHours(22, 6, 2001, latitudeDeg, 0.0) * 60.0);
        double longitude_deg = (minutesSummerSolsticeDuskUtc - minutesSummerSolsticeDuskAfterOffset) / 4.0;
        while (longitude_deg < -180.0) {
            longitude_deg += 360.0;
        }
        while (longitude_deg > 180.0) {
            longitude_deg -= 360.0;
        }
        return longitude_deg;
    }

    /**
     * Derives a position from fixed sample dusk minutes, then prints dawn and dusk plus one hour
     * as hours and minutes; the minutes part keeps its fraction.
     */
    public static void main(final String[] args) {
        final double latitude_deg = computeLatitudeFromSolsticeDusks(1318, 1016, 60, true);
        final double longitudeDeg = computeLongitudeFromSummerSolsticeDusk(1198, latitude_deg);
        System.out.println("lat/lon: " + latitude_deg + "/" + longitudeDeg);
        double d = computeUTCDawnTimeHours(6, 1, 2012, latitude_deg, longitudeDeg) + 1.0;
        System.out.println(Math.floor(d) + ":" + (d - Math.floor(d)) * 60.0);
        d = computeUTCDuskTimeHours(6, 1, 2012, latitude_deg, longitudeDeg) + 1.0;
        System.out.println(Math.floor(d) + ":" + (d - Math.floor(d)) * 60.0);
    }

    /**
     * Case-insensitive match against fixed names, spelled as the code has them; an unmatched name
     * returns 0.0.
     */
    public static double longitudeForTwilightCity(final String city) {
        if (city.equalsIgnoreCase("paris")) {
            return 2.352222;
        }
        if (city.equalsIgnoreCase("marseille")) {
            return 5.369782;
        }
        if (city.equalsIgnoreCase("lyon")) {
            return 4.8357;
        }
        if (city.equalsIgnoreCase("brest")) {
            return -4.4861;
        }
        if (city.equalsIgnoreCase("bordeaux")) {
            return -0.5792;
        }
        if (city.equalsIgnoreCase("munich")) {
            return 11.5802;
        }
        if (city.equalsIgnoreCase("hambourg")) {
            return 9.991586;
        }
        if (city.equalsIgnoreCase("frankfort")) {
            return 8.6811;
        }
        if (city.equalsIgnoreCase("berlin")) {
            return 13.4114;
        }
        if (city.equalsIgnoreCase("vienne")) {
            return 16.3738;
        }
        if (city.equalsIgnoreCase("bruxelles")) {
            return 4.3517;
        }
        if (city.equalsIgnoreCase("bern")) {
            return 7.4446;
        }
        if (city.equalsIgnoreCase("amsterdam")) {
            return 4.8952;
        }
        if (city.equalsIgnoreCase("warsaw")) {
            return 21.0122;
        }
        if (city.equalsIgnoreCase("madrid")) {
            return -3.7003;
        }
        if (city.equalsIgnoreCase("rome")) {
            return 12.4942486;
        }
        if (city.equalsIgnoreCase("athene")) {
            return 23.7166;
        }
        if (city.equalsIgnoreCase("lisbon")) {
            return -9.1356;
        }
        if (city.equalsIgnoreCase("london")) {
            return -0.1262;
        }
        if (city.equalsIgnoreCase("helsinki")) {
            return 24.9382;
        }
        if (city.equalsIgnoreCase("oslo")) {
            return 10.7522;
        }
        if (city.equalsIgnoreCase("stockholm")) {
            return 18.0645;
        }
        if (city.equalsIgnoreCase("copenhaguen")) {
            return 12.5683;
        }
        if (city.equalsIgnoreCase("moscow")) {
            return 37.6176;
        }
        if (city.equalsIgnoreCase("budapest")) {
            return 19.0408;
        }
        if (city.equalsIgnoreCase("prague")) {
            return 14.4205;
        }
        if (city.equalsIgnoreCase("bucharest")) {
            return 26.0974;
        }
        if (city.equalsIgnoreCase("belgrade")) {
            return 20.4656;
        }
        if (city.equalsIgnoreCase("poznan")) {
            return 16.966;
        }
        return 0.0;
    }

    /**
     * Uses the same names in the same order as longitudeForTwilightCity, so both lookups must be
     * extended together for a city to get both coordinates.
     */
    public static double latitudeForTwilightCity(final String city) {
        if (city.equalsIgnoreCase("paris")) {
            return 48.856614;
        }
        if (city.equalsIgnoreCase("marseille")) {
            return 43.296482;
        }
        if (city.equalsIgnoreCase("lyon")) {
            return 45.764043;
        }
        if (city.equalsIgnoreCase("brest")) {
            return 48.390394;
        }
        if (city.equalsIgnoreCase("bordeaux")) {
            return 44.837789;
        }
        if (city.equalsIgnoreCase("munich")) {
            return 48.1391265;
        }
        if (city.equalsIgnoreCase("hambourg")) {
            return 53.553813;
        }
        if (city.equalsIgnoreCase("frankfort")) {
            return 50.1228;
        }
        if (city.equalsIgnoreCase("berlin")) {
            return 52.5234051;
        }
        if (city.equalsIgnoreCase("vienne")) {
            return 48.2081743;
        }
        if (city.equalsIgnoreCase("bruxelles")) {
            return 50.8503396;
        }
        if (city.equalsIgnoreCase("bern")) {
            return 46.9479222;
        }
        if (city.equalsIgnoreCase("amsterdam")) {
            return 52.3702;
        }
        if (city.equalsIgnoreCase("warsaw")) {
            return 52.2296756;
        }
        if (city.equalsIgnoreCase("madrid")) {
            return 40.4166909;
        }
        if (city.equalsIgnoreCase("rome")) {
            return 41.8905198;
        }
        if (city.equalsIgnoreCase("athene")) {
            return 37.97918;
        }
        if (city.equalsIgnoreCase("lisbon")) {
            return 38.706932;
        }
        if (city.equalsIgnoreCase("london")) {
            return 51.5001524;
        }
        if (city.equalsIgnoreCase("helsinki")) {
            return 60.16981241;
        }
        if (city.equalsIgnoreCase("oslo")) {
            return 59.9138688;
        }
        if (city.equalsIgnoreCase("stockholm")) {
            return 59.3328;
        }
        if (city.equalsIgnoreCase("copenhaguen")) {
            return 55.6761;
        }
        if (city.equalsIgnoreCase("moscow")) {
            return 55.755786;
        }
        if (city.equalsIgnoreCase("budapest")) {
            return 47.4984056;
        }
        if (city.equalsIgnoreCase("prague")) {
            return 50.0878114;
        }
        if (city.equalsIgnoreCase("bucharest")) {
            return 44.437711;
        }
        if (city.equalsIgnoreCase("belgrade")) {
            return 44.802416;
        }
        if (city.equalsIgnoreCase("poznan")) {
            return 52.416;
        }
        return 0.0;
    }

    static {
        // Both arrays have eight entries matched by index, with DELTA_TABLE strictly decreasing.
        // The lookup loop depends on that order, and the last pair (3, 0.0) is the lowest bracket.
        DELTA_TABLE = new int[] { 538, 480, 287, 247, 219, 151, 45, 3 };
        LAT_TABLE = new double[] { 66.0, 63.46, 53.21, 49.61, 46.21, 36.28, 12.05, 0.0 };
    }
}

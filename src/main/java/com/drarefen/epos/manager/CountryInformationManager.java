/*
 * Builds one lazily created table that maps each EPCountry constant to a Country record made from
 * hard-coded arguments: names, a time-zone ID, an Android keyboard input type, two postal-code
 * patterns, a two-letter code, a sample postal code and a city. The private constructor runs
 * initialize(), which fills the table through setupCountries(), so the instance that getInstance()
 * returns is already filled. clear() empties the table, and every lookup then falls back to null,
 * "", -1 or "fr" until initialize() runs again. Lookups either go straight through the enum key or
 * scan all entries, comparing a string with one value of each Country and stopping at the first
 * match.
 */
package com.drarefen.epos.manager;

import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.Country;

import java.util.HashMap;

public class CountryInformationManager implements EPOSManager {

    /**
     * Set by the first getInstance() call and never reset by this class, so all callers share one
     * table.
     */
    private static CountryInformationManager INSTANCE;

    /**
     * Filled in place and never reassigned, so a reference obtained from getCountries() keeps
     * seeing later clear() and initialize() calls.
     */
    @NonNull
    private HashMap<EPCountry, Country> mCountries = new HashMap<>();

    /**
     * The constants act only as map keys here; ordinals are never used. Each constant gets one
     * entry in setupCountries(). New Zealand and Australia have one constant per time zone, and
     * those entries differ only in key name and zone.
     */
    public enum EPCountry {
        EPCountryAustria,
        EPCountryBelgium,
        EPCountryBulgaria,
        EPCountryBrazil,
        EPCountryCroatia,
        EPCountryCzechRepublic,
        EPCountryCyprus,
        EPCountryDenmark,
        EPCountryEgypt,
        EPCountryFinland,
        EPCountryFrance,
        EPCountryGermany,
        EPCountryGreece,
        EPCountryHungary,
        EPCountryIndia,
        EPCountryIsrael,
        EPCountryItaly,
        EPCountryJordan,
        EPCountryKuwait,
        EPCountryLebanon,
        EPCountryLuxembourg,
        EPCountryMexico,
        EPCountryMorocco,
        EPCountryNetherlands,
        EPCountryNorway,
        EPCountryPoland,
        EPCountryPortugal,
        EPCountryRomania,
        EPCountryRussia,
        EPCountrySaudiArabia,
        EPCountrySlovakia,
        EPCountrySouthAfrica,
        EPCountrySpain,
        EPCountrySweden,
        EPCountrySwitzerland,
        EPCountryTunisia,
        EPCountryTurkey,
        EPCountryUnitedArabEmirates,
        EPCountryUnitedKingdom,
        EPCountryUSA,
        EPCountryAndorra,
        EPCountryLiechtenstein,
        EPCountryAlbania,
        EPCountryAlgeria,
        EPCountryEstonia,
        EPCountryLatvia,
        EPCountryLithuania,
        EPCountryMacedonia,
        EPCountryMalta,
        EPCountryMontenegro,
        EPCountrySlovenia,
        EPCountryMonaco,
        EPCountryIreland,
        EPCountryReunionIsland,
        EPCountryMauritiusIsland,
        EPCountryMartinique,
        EPCountryGuadeloupe,
        EPCountryFrenchGuiana,
        EPCountrySaintBarthelemy,
        EPCountryNewCaledonia,
        EPCountryFrenchPolynesia,
        EPCountryMayotte,
        EPCountryVietnam,
        EPCountryMalaysia,
        EPCountryThailand,
        EPCountryChina,
        EPCountryHongKong,
        EPCountrySingapore,
        EPCountryNewZealand,
        EPCountryNewZealandChatham,
        EPCountryAustraliaAWST,
        EPCountryAustraliaACWST,
        EPCountryAustraliaACST,
        EPCountryAustraliaAEST,
        EPCountryAustraliaACDT,
        EPCountryAustraliaAEDT
    }

    /**
     * Safe to call again after clear(): put() replaces the value for an existing key, so a
     * repeated call leaves one entry per constant and restores any entry a caller replaced through
     * getCountries().
     */
    @Override
    public void initialize() {
        setupCountries();
    }

    @Override
    public void clear() {
        // After this, getCountry() returns null, the string scans find nothing and the deprecated
        // getters return "" or -1, until initialize() is called.
        mCountries.clear();
    }

    /**
     * The only way to build the table is through getInstance(), and the table is full as soon as
     * the constructor returns.
     */
    private CountryInformationManager() {
        initialize();
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static CountryInformationManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CountryInformationManager();
        return INSTANCE;
    }

    /**
     * Each entry passes two postal-code patterns. The first is looser and also accepts shorter
     * digit runs, while the second describes the complete code. For Austria, "\\d{1,4}" accepts
     * "1", "10" and "101", while "\\d{4}" accepts only four digits such as "1010". Entries whose
     * codes contain letters, spaces or hyphens pass InputType.TYPE_CLASS_TEXT, and the others pass
     * TYPE_CLASS_NUMBER.
     */
    private void setupCountries() {

        mCountries.put(EPCountry.EPCountryAustria, new Country("Austria", "austria", "Europe/Vienna",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "at", "1010", "Vienna"));
        mCountries.put(EPCountry.EPCountryBelgium, new Country("Belgium", "belgium", "Europe/Brussels",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "be", "1000", "Brussels"));
        mCountries.put(EPCountry.EPCountryBulgaria, new Country("Bulgaria", "bulgaria", "Europe/Sofia",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "bg", "1000", "Sofia"));
        // The hyphen is why this entry uses the text keyboard. "\\d{1,5}-?\\d{0,3}" accepts
        // "01310" and "01310-1", while "\\d{5}-\\d{3}" needs the full form with hyphen, as in
        // "01310-100".
        mCountries.put(EPCountry.EPCountryBrazil, new Country("Brazil", "brazil", "America/Sao_Paulo",
                InputType.TYPE_CLASS_TEXT, "\\d{1,5}-?\\d{0,3}", "\\d{5}-\\d{3}", "br", "00000-000", "Sao Paulo"));
        mCountries.put(EPCountry.EPCountryCroatia, new Country("Croatia", "croatia", "Europe/Zagreb",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "hr", "10000", "Zagreb"));
        mCountries.put(EPCountry.EPCountryCyprus, new Country("Cyprus", "cyprus", "Europe/Athens",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "cy", "2561", "Nicosia"));
        // The space is optional in the first pattern and required in the second. "11000" matches
        // "\\d{1,3}\\s?\\d{0,2}" as "110" plus "00", but only "110 00" matches "\\d{3} \\d{2}".
        mCountries.put(EPCountry.EPCountryCzechRepublic, new Country("CzechRepublic", "czech_republic", "Europe/Prague",
                InputType.TYPE_CLASS_TEXT, "\\d{1,3}\\s?\\d{0,2}", "\\d{3} \\d{2}", "cz", "110 00", "Prague"));
        mCountries.put(EPCountry.EPCountryDenmark, new Country("Denmark", "denmark", "Europe/Copenhagen",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "dk", "1800", "Copenhagen"));
        // Etc zones invert the sign, so "Etc/GMT-2" is a fixed UTC+2 with no daylight-saving
        // changes, unlike the region IDs such as "Europe/Vienna".
        mCountries.put(EPCountry.EPCountryEgypt, new Country("Egypt", "egypt", "Etc/GMT-2",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "eg", "11311", "Cairo"));

        mCountries.put(EPCountry.EPCountryFinland, new Country("Finland", "finland", "Europe/Helsinki",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "fi", "00100", "Helsinki"));
        mCountries.put(EPCountry.EPCountryFrance, new Country("France", "france", "Europe/Paris",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "fr", "75001", "Paris"));
        mCountries.put(EPCountry.EPCountryGermany, new Country("Germany", "germany", "Europe/Berlin",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "de", "10245", "Berlin"));
        // Unlike the Czech entry, the second pattern here makes the space optional through
        // "\\s{0,1}", so both "10556" and "105 56" match.
        mCountries.put(EPCountry.EPCountryGreece, new Country("Greece", "greece", "Europe/Athens",
                InputType.TYPE_CLASS_TEXT, "\\d{1,3}\\s?\\d{0,2}", "\\d{3}\\s{0,1}\\d{2}", "gr", "10556", "Athènes"));
        mCountries.put(EPCountry.EPCountryHungary, new Country("Hungary", "hungary", "Europe/Budapest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "hu", "1051", "Budapest"));
        mCountries.put(EPCountry.EPCountryIndia, new Country("India", "india", "Asia/Kolkata",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,6}", "\\d{6}", "in", "400001", "Mumbai"));
        // The second pattern accepts five or seven digits, such as "91000" or "9100001", but not
        // six, because "(\\d{2})?" adds either nothing or exactly two digits.
        mCountries.put(EPCountry.EPCountryIsrael, new Country("Israel", "israel", "Asia/Jerusalem",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,7}", "\\d{5}(\\d{2})?", "il", "91000", "Jerusalem"));
        mCountries.put(EPCountry.EPCountryItaly, new Country("Italy", "italy", "Europe/Rome",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "it", "00100", "Roma"));
        mCountries.put(EPCountry.EPCountryJordan, new Country("Jordan", "jordan", "Etc/GMT-3",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "jo", "11110", "Amman"));
        mCountries.put(EPCountry.EPCountryKuwait, new Country("Kuwait", "kuwait", "Etc/GMT-3",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "kw", "", ""));
        mCountries.put(EPCountry.EPCountryLebanon, new Country("Lebanon", "lebanon", "Asia/Beirut",
                InputType.TYPE_CLASS_TEXT, "\\d{1,4}\\s?\\d{0,4}", "\\d{4}\\s{0,1}\\d{4}", "lb", "2038 3054", "Beirut"));
        mCountries.put(EPCountry.EPCountryLuxembourg, new Country("Luxembourg", "luxembourg", "Europe/Paris",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "lu", "1009", "Luxembourg"));
        mCountries.put(EPCountry.EPCountryMexico, new Country("Mexico", "mexico", "America/Mexico_City",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "mx", "09010", "Mexico city"));
        mCountries.put(EPCountry.EPCountryMorocco, new Country("Morocco", "morocco", "Africa/Casablanca",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "ma", "10000", "Rabat"));
        mCountries.put(EPCountry.EPCountryNetherlands, new Country("Netherlands", "netherlands", "Europe/Amsterdam",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "nl", "1000", "Amsterdam"));
        mCountries.put(EPCountry.EPCountryNorway, new Country("Norway", "norway", "Europe/Oslo",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "no", "0001", "Oslo"));
        // The separator may be a hyphen, a space or absent, so "00-001", "00 001" and "00001" all
        // match "\\d{2}[- ]{0,1}\\d{3}".
        mCountries.put(EPCountry.EPCountryPoland, new Country("Poland", "poland", "Europe/Warsaw",
                InputType.TYPE_CLASS_TEXT, "\\d{1,2}[-\\s]?\\d{0,3}", "\\d{2}[- ]{0,1}\\d{3}", "pl", "00-001", "Warsaw"));
        mCountries.put(EPCountry.EPCountryPortugal, new Country("Portugal", "portugal", "Europe/Lisbon",
                InputType.TYPE_CLASS_TEXT, "\\d{1,4}[-\\s]?\\d{0,3}", "\\d{4}[- ]{0,1}\\d{3}", "pt", "1000-001", "Lisbon"));
        mCountries.put(EPCountry.EPCountryRomania, new Country("Romania", "romania", "Europe/Bucharest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,6}", "\\d{6}", "ro", "060274", "Bucarest"));
        mCountries.put(EPCountry.EPCountryRussia, new Country("Russia", "russia", "Europe/Moscow",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,6}", "\\d{6}", "ru", "101000", "Moscow"));
        // "\\d{5}(-{1}\\d{4})?" accepts "11564" or "11564-1234". A four-digit suffix without the
        // hyphen, as in "115641234", does not match.
        mCountries.put(EPCountry.EPCountrySaudiArabia, new Country("SaudiArabia", "saudi_arabia", "Etc/GMT-3",
                InputType.TYPE_CLASS_TEXT, "\\d{1,5}(-?\\d{0,4})?", "\\d{5}(-{1}\\d{4})?", "sa", "", "Riyadh"));
        mCountries.put(EPCountry.EPCountrySlovakia, new Country("Slovakia", "slovakia", "Europe/Bratislava",
                InputType.TYPE_CLASS_TEXT, "\\d{1,3}\\s?\\d{0,2}", "\\d{3} \\d{2}", "sk", "811 01", "Bratislava"));
        mCountries.put(EPCountry.EPCountrySouthAfrica, new Country("SouthAfrica", "south_africa", "Etc/GMT-2",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "za", "0801", "Pretoria"));
        mCountries.put(EPCountry.EPCountrySpain, new Country("Spain", "spain", "Europe/Madrid",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "es", "28001", "Madrid"));
        mCountries.put(EPCountry.EPCountrySweden, new Country("Sweden", "sweden", "Europe/Stockholm",
                InputType.TYPE_CLASS_TEXT, "\\d{1,3}\\s?\\d{0,2}", "\\d{3} \\d{2}", "se", "114 48", "Stockholm"));
        mCountries.put(EPCountry.EPCountrySwitzerland, new Country("Switzerland", "switzerland", "Europe/Zurich",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "ch", "8001", "Zurich"));
        mCountries.put(EPCountry.EPCountryTunisia, new Country("Tunisia", "tunisia", "Etc/GMT-1",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "tn", "1000", "Tunis"));

        mCountries.put(EPCountry.EPCountryTurkey, new Country("Turkey", "turkey", "Europe/Istanbul",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "tr", "06750", "Ankara"));

        // Both postal-code patterns are passed as null here, while entries with no fixed format
        // further down pass ".*" instead.
        mCountries.put(EPCountry.EPCountryUnitedArabEmirates, new Country("UnitedArabEmirates", "united_arab_emirates", "Etc/GMT-4",
                InputType.TYPE_CLASS_TEXT, null, null, "ae", "", "Abu Dhabi"));

        // Only the looser pattern is null. In the second, "CT2 7BQ" matches as "CT", "2", no
        // optional character, one whitespace, "7" and "BQ"; without the space, "CT27BQ" fails.
        mCountries.put(EPCountry.EPCountryUnitedKingdom, new Country("UnitedKingdom", "united_kingdom", "Europe/London",
                InputType.TYPE_CLASS_TEXT, null, "[A-Za-z]{1,2}\\d([A-Za-z]|\\d)?\\s\\d[A-Za-z]{2}", "gb", "CT2 7BQ", "Canterbury"));

        // The looser pattern lets the ZIP+4 part appear bit by bit: "20005", "20005-" and
        // "20005-12" all match it. The second needs five digits, optionally followed by a hyphen
        // and exactly four digits.
        mCountries.put(EPCountry.EPCountryUSA, new Country("USA", "usa", "US/Eastern",
                InputType.TYPE_CLASS_TEXT, "\\d{1,5}(-?\\d{0,4})?", "\\d{5}(-\\d{4})?", "us", "20005", "Washington"));

        // "A?D?\\d{1,3}" accepts partial forms such as "A", "AD0" or "D1", while "AD\\d{3}" needs
        // the prefix and three digits, as in "AD001".
        mCountries.put(EPCountry.EPCountryAndorra, new Country("Andorra", "andorra", "Europe/Paris",
                InputType.TYPE_CLASS_TEXT, "A?D?\\d{1,3}", "AD\\d{3}", "ad", "AD001", "Andorra"));

        mCountries.put(EPCountry.EPCountryLiechtenstein, new Country("Liechtenstein", "liechtenstein", "Europe/Paris",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "li", "9400", "Vaduz"));

        mCountries.put(EPCountry.EPCountryAlbania, new Country("Albania", "albania", "Europe/Paris",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "al", "1000", "Tirana"));

        mCountries.put(EPCountry.EPCountryAlgeria, new Country("Algeria", "algeria", "Europe/Paris",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}","dz", "16000", "Alger"));

        mCountries.put(EPCountry.EPCountryEstonia, new Country("Estonia", "estonia", "Europe/Bucharest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "ee", "10111", "Talinn"));
        mCountries.put(EPCountry.EPCountryLatvia, new Country("Latvia", "latvia", "Europe/Bucharest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "lv", "1001", "Riga"));
        mCountries.put(EPCountry.EPCountryLithuania, new Country("Lithuania", "lithuania", "Europe/Bucharest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "lt", "10001", "Vilnius"));
        mCountries.put(EPCountry.EPCountryMacedonia, new Country("Macedonia", "macedonia", "Europe/Bucharest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "mk", "1000", "Skopje"));
        // Letters only, which is why the text keyboard is used: "[A-Za-z]{1,3}" accepts "V" or
        // "VL", and "[A-Za-z]{3}" needs three letters such as "VLT".
        mCountries.put(EPCountry.EPCountryMalta, new Country("Malta", "malta", "Europe/Paris",
                InputType.TYPE_CLASS_TEXT, "[A-Za-z]{1,3}", "[A-Za-z]{3}", "mt", "VLT", "Valletta"));
        mCountries.put(EPCountry.EPCountryMontenegro, new Country("Montenegro", "montenegro", "Europe/Bucharest",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "me", "81000", "Podgorica"));
        // The looser pattern ".*" accepts any string. The second accepts "1000" or "SI-1000", but
        // not "SI1000".
        mCountries.put(EPCountry.EPCountrySlovenia, new Country("Slovenia", "slovenia", "Europe/Paris",
                InputType.TYPE_CLASS_TEXT, ".*", "(SI-)?\\d{4}", "si", "1000", "Ljubljana"));

        // "980\\d{2}" limits complete codes to 98000 through 98099, while the looser "\\d{1,5}"
        // still takes any run of up to five digits.
        mCountries.put(EPCountry.EPCountryMonaco, new Country("Monaco", "monaco", "Europe/Paris",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "980\\d{2}", "mc", "98001", "Monaco"));

        // The second pattern covers exactly three characters: a letter, a digit, then a letter or
        // digit. "D01" matches, but a longer code such as "D01 X2P2" does not.
        mCountries.put(EPCountry.EPCountryIreland, new Country("Ireland", "ireland", "Europe/London",
                InputType.TYPE_CLASS_TEXT, ".*", "[A-Za-z]\\d([A-Za-z]|\\d)", "ie", "D01", "Dublin"));

        mCountries.put(EPCountry.EPCountryReunionIsland, new Country("Reunion Island", "reunion_island", "Etc/GMT-4",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "re", "97400", "Saint-Denis"));

        mCountries.put(EPCountry.EPCountryMauritiusIsland, new Country("Mauritius Island", "mauritius_island", "Etc/GMT-4",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "mu", "11000", "Port-Louis"));

        // With the inverted Etc sign, "Etc/GMT+4" is a fixed UTC-4, as are the Guadeloupe and
        // Saint Barthelemy entries below.
        mCountries.put(EPCountry.EPCountryMartinique, new Country("Martinique", "martinique", "Etc/GMT+4",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "972\\d{2}", "mq", "97200", "Fort-de-France"));

        mCountries.put(EPCountry.EPCountryGuadeloupe, new Country("Guadeloupe", "guadeloupe", "Etc/GMT+4",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "971\\d{2}", "gp", "97110", "Pointe-à-Pitre"));

        mCountries.put(EPCountry.EPCountryFrenchGuiana, new Country("French Guiana", "french_guiana", "Etc/GMT+3",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "973\\d{2}", "gf", "97300", "Cayenne"));

        mCountries.put(EPCountry.EPCountrySaintBarthelemy, new Country("Saint Barthelemy", "saint_barthelemy", "Etc/GMT+4",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "bl", "97130", "Gustavia"));

        mCountries.put(EPCountry.EPCountryNewCaledonia, new Country("New Caledonia", "new_caledonia", "Etc/GMT-11",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "nc", "98800", "Nouméa"));

        mCountries.put(EPCountry.EPCountryFrenchPolynesia, new Country("French Polynesia", "french_polynesia", "Etc/GMT+10",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "pf", "98714", "Papeete"));

        mCountries.put(EPCountry.EPCountryMayotte, new Country("Mayotte", "mayotte", "Etc/GMT-3",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "976\\d{2}", "yt", "97600", "Mamoudzou"));

        // Both patterns are ".*", so any input matches, including an empty string.
        mCountries.put(EPCountry.EPCountryVietnam, new Country("Vietnam", "vietnam", "Asia/Ho_Chi_Minh",
                InputType.TYPE_CLASS_TEXT, ".*", ".*", "vn", "700000", "Ho Chi Minh City"));

        mCountries.put(EPCountry.EPCountryMalaysia, new Country("Malaysia", "malaysia", "Asia/Kuala_Lumpur",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "my", "50000", "Kuala Lumpur"));

        mCountries.put(EPCountry.EPCountryThailand, new Country("Thailand", "thailand", "Asia/Bangkok",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,5}", "\\d{5}", "th", "10150", "Bangkok"));

        mCountries.put(EPCountry.EPCountryChina, new Country("China", "china", "Etc/GMT-8",
                InputType.TYPE_CLASS_TEXT, ".*", ".*", "cn", "", "Beijing"));

        mCountries.put(EPCountry.EPCountryHongKong, new Country("Hong Kong", "hong_kong", "Asia/Hong_Kong",
                InputType.TYPE_CLASS_TEXT, ".*", ".*", "hk", "", "Hong-Kong"));

        mCountries.put(EPCountry.EPCountrySingapore, new Country("Singapore", "singapore", "Asia/Singapore",
                InputType.TYPE_CLASS_TEXT, ".*", ".*", "sg", "", "Singapore"));

        // Digits only but on the text keyboard. This entry and the Chatham one pass identical
        // arguments apart from key name and time zone.
        mCountries.put(EPCountry.EPCountryNewZealand, new Country("New Zealand", "new_zealand", "Pacific/Auckland",
                InputType.TYPE_CLASS_TEXT, "\\d{1,4}", "\\d{4}", "nz", "6021", "Wellington"));

        mCountries.put(EPCountry.EPCountryNewZealandChatham, new Country("New Zealand", "new_zealand_chatham", "Pacific/Chatham",
                InputType.TYPE_CLASS_TEXT, "\\d{1,4}", "\\d{4}", "nz", "6021", "Wellington"));

        // The six Australian entries differ only in key name and time zone. A string scan over a
        // value they share returns whichever of them HashMap iteration reaches first, and HashMap
        // does not fix that order.
        mCountries.put(EPCountry.EPCountryAustraliaAWST, new Country("Australia", "australia_awst", "Australia/Perth",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "au", "2601", "Canberra"));

        mCountries.put(EPCountry.EPCountryAustraliaACWST, new Country("Australia", "australia_acwst", "Australia/Eucla",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "au", "2601", "Canberra"));

        mCountries.put(EPCountry.EPCountryAustraliaACST, new Country("Australia", "australia_acst", "Australia/Darwin",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "au", "2601", "Canberra"));

        mCountries.put(EPCountry.EPCountryAustraliaAEST, new Country("Australia", "australia_aest", "Australia/Brisbane",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "au", "2601", "Canberra"));

        mCountries.put(EPCountry.EPCountryAustraliaACDT, new Country("Australia", "australia_acdt", "Australia/Adelaide",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "au", "2601", "Canberra"));

        mCountries.put(EPCountry.EPCountryAustraliaAEDT, new Country("Australia", "australia_aedt", "Australia/Sydney",
                InputType.TYPE_CLASS_NUMBER, "\\d{1,4}", "\\d{4}", "au", "2601", "Canberra"));
    }

    /**
     * Returns the field itself rather than a copy, so changes made by a caller change the
     * manager's table and show up in every other lookup.
     */
    public @NonNull HashMap<EPCountry, Country> getCountries() {
        return mCountries;
    }

    // France is default value
    public @Deprecated String getISOCodeFromString(@NonNull String countryString) {
        // Also the result when the table is empty after clear(), since the loop then never runs.
        String isoCode = "fr";

        // Compares with equals(), so the match is exact and case-sensitive: a value that differs
        // only in letter case falls through to the default.
        for (Country country : mCountries.values()) {
            if (countryString.equals(country.getApiName())) {
                isoCode = country.getIsoCode();
                break;
            }
        }
        return isoCode;
    }

    /**
     * Scans the values in HashMap order and returns the first Country whose getApiName() equals
     * the argument exactly, or null if none does or the table is empty. Where several entries
     * share an API name, which one is returned depends on that order.
     */
    public @Nullable Country getCountryFromString(@NonNull String countryString) {
        Country country = null;

        for (Country countryFromList : mCountries.values()) {
            if (countryString.equals(countryFromList.getApiName())) {
                country = countryFromList;
                break;
            }
        }

        return country;
    }

    @Nullable
    public EPCountry getEpCountryFromApiString(@NonNull String countryString) {
        EPCountry epCountry = null;

        // Each key is looked up twice, once for the null check and once for the comparison. The
        // first exact match wins, and entries that share an API name make the chosen constant
        // depend on HashMap iteration order.
        for (EPCountry epCountryFromList : mCountries.keySet()) {
            if (mCountries.get(epCountryFromList) != null &&
                    countryString.equals(mCountries.get(epCountryFromList).getApiName())) {
                epCountry = epCountryFromList;
                break;
            }
        }
        return epCountry;
    }

    @Nullable
    public EPCountry getEpCountryFromIsoCode(@NonNull String isoCode) {
        EPCountry epCountry = null;

        // Unlike the API-name scans, this one uses equalsIgnoreCase(), so "FR" and "fr" select the
        // same entry. Entries that share an ISO code return whichever key iteration reaches first.
        for (EPCountry epCountryFromList : mCountries.keySet()) {
            if (mCountries.get(epCountryFromList) != null &&
                    isoCode.equalsIgnoreCase(mCountries.get(epCountryFromList).getIsoCode())) {
                epCountry = epCountryFromList;
                break;
            }
        }

        return epCountry;
    }

    /**
     * A direct hash lookup with no scan. It returns null for a null key, because no entry is
     * stored under null, and for any key after clear().
     */
    public @Nullable Country getCountry(EPCountry countryId) {
        return mCountries.get(countryId);
    }

    /**
     * The deprecated getters below all follow one pattern: a direct lookup, then "" when there is
     * no entry, so callers get a non-null string even after clear() or for a null key.
     */
    @Deprecated
    public @NonNull String getApiNameForCountry(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when the key is null or its entry is gone.
        return country == null ? "" : country.getApiName();
    }

    @Deprecated
    public @NonNull String getKeyNameForCountry(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when the key is null or its entry is gone.
        return country == null ? "" : country.getKeyName();
    }

    @Deprecated
    public @NonNull String getTimeZoneApiNameForCountry(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when the key is null or its entry is gone.
        return country == null ? "" : country.getTimeZoneApiName();
    }

    @Deprecated
    public int getZipCodeKeyboardTypeForCountry(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // -1 is not an InputType class value, so callers can tell that an entry is missing from a
        // real keyboard type, which is always TYPE_CLASS_NUMBER or TYPE_CLASS_TEXT in this table.
        return country == null ? -1 : country.getZipCodeKeyboardType();
    }

    @Deprecated
    public @NonNull String getZipCodeRegexForCountry(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when there is no entry. The value comes from Country.getZipCodeRegex(), and
        // this class does not itself map the null patterns passed for some entries to "".
        return country == null ? "" : country.getZipCodeRegex();
    }

    @Deprecated
    public @NonNull String getISOCodeForCountry(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when there is no entry, whereas getISOCodeFromString falls back to "fr".
        return country == null ? "" : country.getIsoCode();
    }

    @Deprecated
    public @NonNull String getDefaultZipCode(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when there is no entry.
        return country == null ? "" : country.getDefaultZipCode();
    }

    @Deprecated
    public @NonNull String getDefaultCityName(EPCountry countryId) {
        Country country = mCountries.get(countryId);
        // Returns "" when there is no entry.
        return country == null ? "" : country.getDefaultCityName();
    }
}

/*
 * Holds ISO 3166 two-letter country codes as named String constants. Callers refer to a country by
 * name instead of writing its code as a literal.
 */
package sr.ryap.library.emvqrcode.iso;

/**
 * Every field is a compile-time constant, so javac copies the value into each class that uses it.
 * Changing a value therefore needs those classes recompiled, and the constants can be used as
 * switch case labels.
 */
public class Iso3166Countries {

    /**
     * Each value is two uppercase ASCII letters. String.equals is case-sensitive, so "af" does not
     * match AFGHANISTAN; normalise the input's case before comparing.
     */
    public static final String AFGHANISTAN = "AF";
    public static final String ALBANIA = "AL";
    public static final String ALGERIA = "DZ";
    public static final String AMERICAN_SAMOA = "AS";
    public static final String ANDORRA = "AD";
    public static final String ANGOLA = "AO";
    public static final String ANGUILLA = "AI";
    public static final String ANTARCTICA = "AQ";
    public static final String ANTIGUAAND_BARBUDA = "AG";
    public static final String ARGENTINA = "AR";
    public static final String ARMENIA = "AM";
    public static final String ARUBA = "AW";
    public static final String AUSTRALIA = "AU";
    public static final String AUSTRIA = "AT";
    public static final String AZERBAIJAN = "AZ";
    public static final String BAHAMAS = "BS";
    public static final String BAHRAIN = "BH";
    public static final String BANGLADESH = "BD";
    public static final String BARBADOS = "BB";
    public static final String BELARUS = "BY";
    public static final String BELGIUM = "BE";
    public static final String BELIZE = "BZ";
    public static final String BENIN = "BJ";
    public static final String BERMUDA = "BM";
    public static final String BHUTAN = "BT";
    public static final String BOLIVIA_PLURINATIONAL_STATEOF = "BO";
    public static final String BONAIRE_SINTEUSTATIUSAND_SABA = "BQ";
    public static final String BOSNIAAND_HERZEGOVINA = "BA";
    public static final String BOTSWANA = "BW";
    public static final String BOUVET_ISLAND = "BV";
    public static final String BRAZIL = "BR";
    public static final String BRITISH_INDIAN_OCEAN_TERRITORY = "IO";
    public static final String BRUNEI_DARUSSALAM = "BN";
    public static final String BULGARIA = "BG";
    public static final String BURKINA_FASO = "BF";
    public static final String BURUNDI = "BI";
    /**
     * Entries are ordered by constant name, not by code, and a code often starts with a different
     * letter than its name. For example, CAMBODIA is "KH" and sits between CABOVERDE "CV" and
     * CAMEROON "CM", so look up by value rather than by position.
     */
    public static final String CABOVERDE = "CV";
    public static final String CAMBODIA = "KH";
    public static final String CAMEROON = "CM";
    public static final String CANADA = "CA";
    public static final String CAYMAN_ISLANDS = "KY";
    public static final String CENTRAL_AFRICAN_REPUBLIC = "CF";
    public static final String CHAD = "TD";
    public static final String CHILE = "CL";
    public static final String CHINA = "CN";
    public static final String CHRISTMAS_ISLAND = "CX";
    public static final String COCOS_ISLANDS = "CC";
    public static final String COLOMBIA = "CO";
    public static final String COMOROS = "KM";
    public static final String CONGO = "CG";
    public static final String CONGO_THE_DEMOCRATIC_REPUBLIC_OF_THE = "CD";
    public static final String COOK_ISLANDS = "CK";
    public static final String COSTARICA = "CR";
    public static final String COTE_DIVOIRE = "CI";
    public static final String CROATIA = "HR";
    public static final String CUBA = "CU";
    /**
     * The identifier contains the non-ASCII letter Ç, which Java allows. The source must be
     * compiled with an encoding that reads it correctly, such as UTF-8, or the name will not
     * compile or will not match code that refers to it.
     */
    public static final String CURAÇAO = "CW";
    public static final String CYPRUS = "CY";
    public static final String CZECHIA = "CZ";
    public static final String DENMARK = "DK";
    public static final String DJIBOUTI = "DJ";
    public static final String DOMINICA = "DM";
    public static final String DOMINICAN_REPUBLIC = "DO";
    public static final String ECUADOR = "EC";
    public static final String EGYPT = "EG";
    public static final String EL_SALVADOR = "SV";
    public static final String EQUATORIAL_GUINEA = "GQ";
    public static final String ERITREA = "ER";
    public static final String ESTONIA = "EE";
    public static final String ETHIOPIA = "ET";
    public static final String FALKLAND_ISLANDS = "FK";
    public static final String FAROE_ISLANDS = "FO";
    public static final String FIJI = "FJ";
    public static final String FINLAND = "FI";
    public static final String FRANCE = "FR";
    public static final String FRENCH_GUIANA = "GF";
    public static final String FRENCH_POLYNESIA = "PF";
    public static final String FRENCH_SOUTHERN_TERRITORIES = "TF";
    public static final String GABON = "GA";
    public static final String GAMBIA = "GM";
    public static final String GEORGIA = "GE";
    /**
     * Here the code and the name's first letter differ: GERMANY holds "DE".
     */
    public static final String GERMANY = "DE";
    public static final String GHANA = "GH";
    public static final String GIBRALTAR = "GI";
    public static final String GREECE = "GR";
    public static final String GREENLAND = "GL";
    public static final String GRENADA = "GD";
    public static final String GUADELOUPE = "GP";
    public static final String GUAM = "GU";
    public static final String GUATEMALA = "GT";
    public static final String GUERNSEY = "GG";
    public static final String GUINEA = "GN";
    public static final String GUINEA_BISSAU = "GW";
    public static final String GUYANA = "GY";
    public static final String HAITI = "HT";
    public static final String HEARD_ISLANDAND_MC_DONALD_ISLANDS = "HM";
    public static final String HOLY_SEE = "VA";
    public static final String HONDURAS = "HN";
    public static final String HONG_KONG = "HK";
    public static final String HUNGARY = "HU";
    public static final String ICELAND = "IS";
    public static final String INDIA = "IN";
    public static final String INDONESIA = "ID";
    public static final String IRAN_ISLAMIC_REPUBLIC_OF = "IR";
    public static final String IRAQ = "IQ";
    public static final String IRELAND = "IE";
    public static final String ISLEOF_MAN = "IM";
    public static final String ISRAEL = "IL";
    public static final String ITALY = "IT";
    public static final String JAMAICA = "JM";
    public static final String JAPAN = "JP";
    public static final String JERSEY = "JE";
    public static final String JORDAN = "JO";
    public static final String KAZAKHSTAN = "KZ";
    public static final String KENYA = "KE";
    public static final String KIRIBATI = "KI";
    public static final String KOREA_DEMOCRATIC_PEOPLES_REPUBLIC_OF = "KP";
    public static final String KOREA_REPUBLIC_OF = "KR";
    public static final String KUWAIT = "KW";
    public static final String KYRGYZSTAN = "KG";
    public static final String LAO_PEOPLES_DEMOCRATIC_REPUBLIC = "LA";
    public static final String LATVIA = "LV";
    public static final String LEBANON = "LB";
    public static final String LESOTHO = "LS";
    public static final String LIBERIA = "LR";
    public static final String LIBYA = "LY";
    public static final String LIECHTENSTEIN = "LI";
    public static final String LITHUANIA = "LT";
    public static final String LUXEMBOURG = "LU";
    public static final String MACAO = "MO";
    public static final String MACEDONIA = "MK";
    public static final String MADAGASCAR = "MG";
    public static final String MALAWI = "MW";
    public static final String MALAYSIA = "MY";
    public static final String MALDIVES = "MV";
    public static final String MALI = "ML";
    public static final String MALTA = "MT";
    public static final String MARSHALL_ISLANDS = "MH";
    public static final String MARTINIQUE = "MQ";
    public static final String MAURITANIA = "MR";
    public static final String MAURITIUS = "MU";
    public static final String MAYOTTE = "YT";
    public static final String MEXICO = "MX";
    /**
     * MICRONESIA holds "FM" but sits among the M names, between MEXICO "MX" and MOLDOVA_REPUBLICOF
     * "MD".
     */
    public static final String MICRONESIA = "FM";
    public static final String MOLDOVA_REPUBLICOF = "MD";
    public static final String MONACO = "MC";
    public static final String MONGOLIA = "MN";
    public static final String MONTENEGRO = "ME";
    public static final String MONTSERRAT = "MS";
    public static final String MOROCCO = "MA";
    public static final String MOZAMBIQUE = "MZ";
    public static final String MYANMAR = "MM";
    public static final String NAMIBIA = "NA";
    public static final String NAURU = "NR";
    public static final String NEPAL = "NP";
    public static final String NETHERLANDS = "NL";
    public static final String NEW_CALEDONIA = "NC";
    public static final String NEW_ZEALAND = "NZ";
    public static final String NICARAGUA = "NI";
    public static final String NIGER = "NE";
    public static final String NIGERIA = "NG";
    public static final String NIUE = "NU";
    public static final String NORFOLK_ISLAND = "NF";
    public static final String NORTHERN_MARIANA_ISLANDS = "MP";
    public static final String NORWAY = "NO";
    public static final String OMAN = "OM";
    public static final String PAKISTAN = "PK";
    public static final String PALAU = "PW";
    public static final String PALESTINE_STATE_OF = "PS";
    public static final String PANAMA = "PA";
    public static final String PAPUA_NEWGUINEA = "PG";
    public static final String PARAGUAY = "PY";
    public static final String PERU = "PE";
    public static final String PHILIPPINES = "PH";
    public static final String PITCAIRN = "PN";
    public static final String POLAND = "PL";
    public static final String PORTUGAL = "PT";
    public static final String PUERTO_RICO = "PR";
    public static final String QATAR = "QA";
    public static final String ROMANIA = "RO";
    public static final String RUSSIAN_FEDERATION = "RU";
    public static final String RWANDA = "RW";
    /**
     * The ordering follows the character codes of the names. É is U+00C9, which is above every
     * ASCII letter, so RÉUNION comes after RWANDA rather than before it.
     */
    public static final String RÉUNION = "RE";
    /**
     * SAINTLUCIA comes before the SAINT_ names because 'L' (0x4C) is lower than '_' (0x5F).
     */
    public static final String SAINTLUCIA = "LC";
    /**
     * Like CURAÇAO and RÉUNION, this name contains a non-ASCII letter, and code that refers to it
     * must use the same character.
     */
    public static final String SAINT_BARTHÉLEMY = "BL";
    public static final String SAINT_HELENA = "SH";
    public static final String SAINT_KITTSAND_NEVIS = "KN";
    public static final String SAINT_MARTIN = "MF";
    public static final String SAINT_PIERREAND_MIQUELON = "PM";
    public static final String SAINT_VINCENTAND_THE_GRENADINES = "VC";
    public static final String SAMOA = "WS";
    public static final String SAN_MARINO = "SM";
    public static final String SAO_TOMEAND_PRINCIPE = "ST";
    public static final String SAUDI_ARABIA = "SA";
    public static final String SENEGAL = "SN";
    public static final String SERBIA = "RS";
    public static final String SEYCHELLES = "SC";
    public static final String SIERRA_LEONE = "SL";
    public static final String SINGAPORE = "SG";
    public static final String SINT_MAARTEN = "SX";
    public static final String SLOVAKIA = "SK";
    public static final String SLOVENIA = "SI";
    public static final String SOLOMON_ISLANDS = "SB";
    public static final String SOMALIA = "SO";
    public static final String SOUTH_AFRICA = "ZA";
    public static final String SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS = "GS";
    public static final String SOUTH_SUDAN = "SS";
    public static final String SPAIN = "ES";
    public static final String SRILANKA = "LK";
    public static final String SUDAN = "SD";
    public static final String SURINAME = "SR";
    public static final String SVALBARDAND_JANMAYEN = "SJ";
    public static final String SWAZILAND = "SZ";
    public static final String SWEDEN = "SE";
    /**
     * SWITZERLAND holds "CH", a code whose first letter is not that of the name.
     */
    public static final String SWITZERLAND = "CH";
    public static final String SYRIAN_ARAB_REPUBLIC = "SY";
    public static final String TAIWAN = "TW";
    public static final String TAJIKISTAN = "TJ";
    public static final String TANZANIA = "TZ";
    public static final String THAILAND = "TH";
    public static final String TIMOR_LESTE = "TL";
    public static final String TOGO = "TG";
    public static final String TOKELAU = "TK";
    public static final String TONGA = "TO";
    public static final String TRINIDADAND_TOBAGO = "TT";
    public static final String TUNISIA = "TN";
    public static final String TURKEY = "TR";
    public static final String TURKMENISTAN = "TM";
    public static final String TURKSAND_CAICOS_ISLANDS = "TC";
    public static final String TUVALU = "TV";
    public static final String UGANDA = "UG";
    public static final String UKRAINE = "UA";
    /**
     * UNITEDSTATES_MINOR_OUTLYING_ISLANDS comes before UNITED_ARAB_EMIRATES because 'S' (0x53) is
     * lower than '_' (0x5F).
     */
    public static final String UNITEDSTATES_MINOR_OUTLYING_ISLANDS = "UM";
    public static final String UNITED_ARAB_EMIRATES = "AE";
    public static final String UNITED_KINGDOM_OF_GREAT_BRITAIN_AND_NORTHERN_IRELAND = "GB";
    public static final String UNITED_STATES_OF_AMERICA = "US";
    public static final String URUGUAY = "UY";
    public static final String UZBEKISTAN = "UZ";
    public static final String VANUATU = "VU";
    public static final String VENEZUELA = "VE";
    public static final String VIETNAM = "VN";
    public static final String VIRGIN_ISLANDS_BRITISH = "VG";
    public static final String VIRGIN_ISLANDS_US = "VI";
    public static final String WALLISAND_FUTUNA = "WF";
    public static final String WESTERN_SAHARA = "EH";
    public static final String YEMEN = "YE";
    public static final String ZAMBIA = "ZM";
    public static final String ZIMBABWE = "ZW";
    /**
     * Å is U+00C5, above 'Z', so under the character-code ordering ÅLAND_ISLANDS comes last. It
     * needs the same source encoding as the other accented names.
     */
    public static final String ÅLAND_ISLANDS = "AX";
}

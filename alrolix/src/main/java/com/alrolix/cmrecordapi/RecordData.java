/*
 * Holds one record of a played battle: which game and kind of entry it came from, when and where
 * it was fought, both sides' nations and force types, the result, and each side's losses. A record
 * is either filled all at once through the full constructor or built field by field through the
 * setters after the empty constructor. Three setters do more than store: the opponent name also
 * sets the multiplayer flag, and both date setters reject dates outside allowed ranges. The nested
 * enums turn free text into constants through fromString, matching without regard to case. Enums
 * with two display names choose between them by RecordType, either WW2 or MODERN.
 */
package com.alrolix.cmrecordapi;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A mutable bean in which every field has a getter and a setter, and each side's losses are held
 * as seven matching int fields, first for blue and then for red.
 */
public class RecordData {

    // Primary Constructor
    public RecordData(String scenCamName,
                      Game gamePlayed,
                      boolean isTesting,
                      boolean isMultiplayer,
                      String opponentName,
                      EntryType entryType,
                      Date realWorldDate,
                      SideType playedAs,

                      BattleType battleType,
                      Date battleDate,
                      String battleLocation,
                      TimeOfDay timeOfDay,
                      WeatherType weather,

                      Nation blueNation,
                      ForceType blueForceType,
                      Nation redNation,
                      ForceType redForceType,
                      Result gameResult,

                      int blueKIA,
                      int blueWIA,
                      int blueMIA,
                      int blueTanksDestroyed,
                      int blueArmouredVehiclesDestroyed,
                      int blueOtherVehiclesDestroyed,
                      int blueAircraftDestroyed,

                      int redKIA,
                      int redWIA,
                      int redMIA,
                      int redTanksDestroyed,
                      int redArmouredVehiclesDestroyed,
                      int redOtherVehiclesDestroyed,
                      int redAircraftDestroyed){

        // Fields are assigned directly instead of through the setters, so the date range checks
        // and the link from opponent name to multiplayer flag only apply to later setter calls;
        // arguments given here are stored exactly as passed.
        this.myScenCamName=scenCamName;
        this.myGamePlayed=gamePlayed;
        this.myIsTesting=isTesting;
        this.myIsMultiplayer=isMultiplayer;
        this.myOpponentName=opponentName;
        this.myEntryType=entryType;
        this.myRealWorldDate=realWorldDate;
        this.myPlayedAs=playedAs;

        this.myBattleType=battleType;
        this.myBattleDate=battleDate;
        this.myBattleLocation=battleLocation;
        this.myTimeOfDay=timeOfDay;
        this.myWeather=weather;

        this.myBlueNation=blueNation;
        this.myBlueForceType=blueForceType;
        this.myRedNation=redNation;
        this.myRedForceType=redForceType;
        this.myGameResult=gameResult;

        this.myBlueKIA=blueKIA;
        this.myBlueWIA=blueWIA;
        this.myBlueMIA=blueMIA;
        this.myBlueTanksDestroyed=blueTanksDestroyed;
        this.myBlueArmouredVehiclesDestroyed=blueArmouredVehiclesDestroyed;
        this.myBlueOtherVehiclesDestroyed=blueOtherVehiclesDestroyed;
        this.myBlueAircraftDestroyed=blueAircraftDestroyed;

        this.myRedKIA=redKIA;
        this.myRedWIA=redWIA;
        this.myRedMIA=redMIA;
        this.myRedTanksDestroyed=redTanksDestroyed;
        this.myRedArmouredVehiclesDestroyed=redArmouredVehiclesDestroyed;
        this.myRedOtherVehiclesDestroyed=redOtherVehiclesDestroyed;
        this.myRedAircraftDestroyed=redAircraftDestroyed;

    }

    /**
     * Leaves every object field null, every count at 0 and both flags false until the setters fill
     * them in.
     */
    public RecordData(){}

    // Instance Variables
    private String myScenCamName;
    private Game myGamePlayed;
    private boolean myIsTesting;
    /**
     * Set by setOpponentName from whether a name is present, but a later call to setIsMultiplayer
     * can still overwrite it.
     */
    private boolean myIsMultiplayer;
    private String myOpponentName;
    private EntryType myEntryType;
    /**
     * The date of the session itself, as distinct from the date of the battle that was simulated.
     */
    private Date myRealWorldDate;
    private SideType myPlayedAs;
    private BattleType myBattleType;
    /**
     * Only stored through setBattleDate when it falls inside one of the two accepted periods
     * checked there.
     */
    private Date myBattleDate;
    private String myBattleLocation;
    private TimeOfDay myTimeOfDay;
    private WeatherType myWeather;
    private Nation myBlueNation;
    private ForceType myBlueForceType;
    private Nation myRedNation;
    private ForceType myRedForceType;
    private Result myGameResult;
    /**
     * Loss and destroyed-vehicle counts are plain ints with no range check, so the setters accept
     * zero, negative numbers or any other int value.
     */
    private int myBlueKIA;
    private int myBlueWIA;
    private int myBlueMIA;
    private int myBlueTanksDestroyed;
    private int myBlueArmouredVehiclesDestroyed;
    private int myBlueOtherVehiclesDestroyed;
    private int myBlueAircraftDestroyed;
    private int myRedKIA;
    private int myRedWIA;
    private int myRedMIA;
    private int myRedTanksDestroyed;
    private int myRedArmouredVehiclesDestroyed;
    private int myRedOtherVehiclesDestroyed;
    private int myRedAircraftDestroyed;

    // Property Accessors and Mutators
    public String getScenCamName(){ return myScenCamName; }
    public void setScenCamName(String scenCamName){ this.myScenCamName=scenCamName; }

    public Game getGamePlayed(){ return myGamePlayed; }
    public void setGamePlayed(Game gamePlayed){ this.myGamePlayed=gamePlayed; }

    public boolean isTesting(){ return myIsTesting; }
    public void setIsTesting(boolean isTesting){ this.myIsTesting=isTesting; }

    public boolean isMultiplayer(){ return myIsMultiplayer; }
    /**
     * Stores the flag as given; calling setOpponentName afterwards replaces it with a value
     * derived from the name.
     */
    public void setIsMultiplayer(boolean isMultiplayer){ this.myIsMultiplayer=isMultiplayer; }

    public String getOpponentName(){ return myOpponentName; }
    /**
     * The multiplayer flag follows the name: null or "" gives false, and any other string, even
     * one made only of spaces, gives true. For example, " " makes the record multiplayer.
     */
    public void setOpponentName(String opponentName){
        if(opponentName==null || opponentName.isEmpty()){
            this.setIsMultiplayer(false);
        } else {
            this.setIsMultiplayer(true);
        }
        // The name is stored even when it is null or empty, so getOpponentName can return either
        // of those values.
        this.myOpponentName=opponentName;
    }

    public EntryType getEntryType(){ return myEntryType; }
    public void setEntryType(EntryType entryType){ this.myEntryType=entryType; }

    public Date getRealWorldDate(){ return myRealWorldDate; }
    public void setRealWorldDate(Date realWorldDate){
        // The current instant is read from the default-zone Calendar at call time, so whether a
        // given date is accepted depends on when the setter is called.
        Date now = Calendar.getInstance().getTime();
        // after is strict, so a date equal to now is accepted and anything later is rejected. A
        // null argument fails here with a NullPointerException, and the field is left unchanged.
        if(realWorldDate.after(now)){
            throw new IllegalArgumentException("Cannot report a game that ends in the future");
        }
        this.myRealWorldDate = realWorldDate;
    }

    public SideType getPlayedAs(){ return myPlayedAs; }
    public void setPlayedAs(SideType playedAs){ this.myPlayedAs = playedAs; }

    public BattleType getBattleType(){ return myBattleType; }
    public void setBattleType(BattleType battleType){ this.myBattleType = battleType; }

    public Date getBattleDate(){ return myBattleDate; }
    public void setBattleDate(Date battleDate){
        // GregorianCalendar months count from zero, so month 8 is September and month 0 is
        // January; each bound is midnight at the start of that day in the default time zone.
        Date beginingWW2 = new GregorianCalendar(1939, 8, 1).getTime();
        Date endWW2 = new GregorianCalendar(1945, 8, 2).getTime();
        // Both comparisons are strict, so a date exactly equal to either bound falls outside the
        // period. A null battleDate throws a NullPointerException at this point.
        boolean duringWW2 = battleDate.after(beginingWW2) && battleDate.before(endWW2);

        // The second accepted period is checked in the same way as the first, using its own pair
        // of bounds.
        Date beginModernGameTime = new GregorianCalendar(1980, 0, 1).getTime();
        Date endModernGameTime = new GregorianCalendar(2017, 8, 30).getTime();
        boolean duringModernGameEra = battleDate.after(beginModernGameTime) && battleDate.before(endModernGameTime);

        // The date passes if it lies in either period. Because the exception is thrown before the
        // assignment, a rejected date leaves the previous battle date in place.
        if(!duringWW2 && !duringModernGameEra){
            throw new IllegalArgumentException("Battle date must be during WW2 or during the modern game time frame.");
        }
        this.myBattleDate = battleDate;
    }

    public String getBattleLocation(){ return myBattleLocation; }
    public void setBattleLocation(String battleLocation){ this.myBattleLocation = battleLocation; }

    public TimeOfDay getTimeOfDay(){ return myTimeOfDay; }
    public void setTimeOfDay(TimeOfDay timeOfDay){ this.myTimeOfDay = timeOfDay; }

    public WeatherType getWeather(){ return myWeather; }
    public void setWeather(WeatherType weather){ this.myWeather = weather; }

    public Nation getBlueNation(){ return myBlueNation; }
    public void setBlueNation(Nation blueNation){ this.myBlueNation=blueNation; }

    public ForceType getBlueForceType(){ return myBlueForceType; }
    public void setBlueForceType(ForceType blueForceType){ this.myBlueForceType=blueForceType; }

    public Nation getRedNation(){ return myRedNation; }
    public void setRedNation(Nation redNation){ this.myRedNation=redNation; }

    public ForceType getRedForceType(){ return myRedForceType; }
    public void setRedForceType(ForceType redForceType){ this.myRedForceType=redForceType; }

    public Result getGameResult(){ return myGameResult; }
    public void setGameResult(Result gameResult){ this.myGameResult=gameResult; }

    public int getBlueKIA(){ return myBlueKIA; }
    /**
     * Like all the blue and red count setters below, this one overwrites the stored value and does
     * not add to it.
     */
    public void setBlueKIA(int blueKIA){ this.myBlueKIA=blueKIA; }

    public int getBlueWIA(){ return myBlueWIA; }
    public void setBlueWIA(int blueWIA){ this.myBlueWIA=blueWIA; }

    public int getBlueMIA(){ return myBlueMIA; }
    public void setBlueMIA(int blueMIA){ this.myBlueMIA=blueMIA; }

    public int getBlueTanksDestroyed(){ return myBlueTanksDestroyed; }
    public void setBlueTanksDestroyed(int blueTanksDestroyed){ this.myBlueTanksDestroyed=blueTanksDestroyed; }

    public int getBlueArmouredVehiclesDestroyed(){ return myBlueArmouredVehiclesDestroyed; }
    public void setBlueArmouredVehiclesDestroyed(int blueArmouredVehiclesDestroyed){ this.myBlueArmouredVehiclesDestroyed=blueArmouredVehiclesDestroyed; }

    public int getBlueOtherVehiclesDestroyed(){ return myBlueOtherVehiclesDestroyed; }
    public void setBlueOtherVehiclesDestroyed(int blueOtherVehiclesDestroyed){ this.myBlueOtherVehiclesDestroyed=blueOtherVehiclesDestroyed; }

    public int getBlueAircraftDestroyed(){ return myBlueAircraftDestroyed; }
    public void setBlueAircraftDestroyed(int blueAircraftDestroyed){ this.myBlueAircraftDestroyed=blueAircraftDestroyed; }

    /**
     * The red counts mirror the blue ones field for field, so any change to one side's set needs
     * the same change on the other.
     */
    public int getRedKIA(){ return myRedKIA; }
    public void setRedKIA(int redKIA){ this.myRedKIA=redKIA; }

    public int getRedWIA(){ return myRedWIA; }
    public void setRedWIA(int redWIA){ this.myRedWIA=redWIA; }

    public int getRedMIA(){ return myRedMIA; }
    public void setRedMIA(int redMIA){ this.myRedMIA=redMIA; }

    public int getRedTanksDestroyed(){ return myRedTanksDestroyed; }
    public void setRedTanksDestroyed(int redTanksDestroyed){ this.myRedTanksDestroyed=redTanksDestroyed; }

    public int getRedArmouredVehiclesDestroyed(){ return myRedArmouredVehiclesDestroyed; }
    public void setRedArmouredVehiclesDestroyed(int redArmouredVehiclesDestroyed){ this.myRedArmouredVehiclesDestroyed=redArmouredVehiclesDestroyed; }

    public int getRedOtherVehiclesDestroyed(){ return myRedOtherVehiclesDestroyed; }
    public void setRedOtherVehiclesDestroyed(int redOtherVehiclesDestroyed){ this.myRedOtherVehiclesDestroyed=redOtherVehiclesDestroyed; }

    public int getRedAircraftDestroyed(){ return myRedAircraftDestroyed; }
    public void setRedAircraftDestroyed(int redAircraftDestroyed){ this.myRedAircraftDestroyed=redAircraftDestroyed; }

    // Enum Types
    public enum Game {
        CMSF,
        CMA,
        CMBN,
        CMFI,
        CMRT,
        CMBS,
        CMFB;

        /**
         * Matches only the constant names, ignoring case, because Game has no display names. For
         * example, "cmbn" gives CMBN. Null throws a NullPointerException and an unknown name
         * throws an IllegalArgumentException.
         */
        public static Game fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(Game e : values()) {
                    if(text.equalsIgnoreCase(e.name())){ return e; }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Each constant carries one display name, and that same name is used in both eras.
     */
    public enum EntryType {
        SCENARIO("Scenario"),
        CAMPAIGN("Campaign"),
        QUICKBATTLE("Quick Battle");

        private String myDisplayName;

        private EntryType(String name){ myDisplayName = name; }
        public String getDisplayName(){ return myDisplayName; }

        public static EntryType fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(EntryType e : values()) {
                    // Accepts either the constant name or the display name, so "quickbattle" and
                    // "Quick Battle" both give QUICKBATTLE.
                    if(text.equalsIgnoreCase(e.name()) || text.equalsIgnoreCase(e.getDisplayName())){ return e; }
                }
                // The fallback only runs when nothing matched exactly. Any text containing "qb" in
                // any case gives QUICKBATTLE, for example "QB Assault", and anything else throws
                // an IllegalArgumentException.
                if(text.toLowerCase().contains("qb")){
                    return QUICKBATTLE;
                } else {
                    throw new IllegalArgumentException();
                }
            }
        }

    }

    /**
     * The first string is the modern display name and the second is the WW2 one, so BLUE_FORCE
     * shows as "Allies" for WW2 records.
     */
    public enum SideType {
        RED_FORCE("Red Force", "Axis"),
        BLUE_FORCE("Blue Force", "Allies");

        private String myDisplayNameModern;
        private String myDisplayNameWW2;

        private SideType(String modernName, String ww2Name){
            myDisplayNameModern = modernName;
            myDisplayNameWW2 = ww2Name;
        }

        /**
         * Every type other than MODERN, null included, returns the WW2 name.
         */
        public String getDisplayName(RecordType type){
            if(type==RecordType.MODERN){
                return myDisplayNameModern;
            } else {
                return myDisplayNameWW2;
            }
        }

        /**
         * Tries the constant name and then both display names, so "Axis", "Red Force" and
         * "red_force" all give RED_FORCE. Null throws a NullPointerException and anything else
         * throws an IllegalArgumentException.
         */
        public static SideType fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(SideType e : values()) {
                    if(text.equalsIgnoreCase(e.name()) ||
                       text.equalsIgnoreCase(e.getDisplayName(RecordType.MODERN)) ||
                       text.equalsIgnoreCase(e.getDisplayName(RecordType.WW2))
                    ){
                        return e;
                    }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Constants run from the strongest blue action, through the meeting engagement, to the
     * strongest red action. Each one has a modern and a WW2 label.
     */
    public enum BattleType {
        BLUE_ASSAULT("Blue Assault", "Allied Assault"),
        BLUE_ATTACK("Blue Attack", "Allied Attack"),
        BLUE_PROBE("Blue Probe", "Allied Probe"),
        /**
         * The only battle type with the same label in both eras.
         */
        MEETING_ENGAGEMENT("Meeting Engagement", "Meeting Engagement"),
        RED_PROBE("Red Probe", "Axis Probe"),
        RED_ATTACK("Red Attack", "Axis Attack"),
        RED_ASSAULT("Red Assault", "Axis Assault");

        private String myDisplayNameModern;
        private String myDisplayNameWW2;

        private BattleType(String modernName, String ww2Name){
            myDisplayNameModern = modernName;
            myDisplayNameWW2 = ww2Name;
        }

        /**
         * As in SideType, any type that is not MODERN, including null, selects the WW2 label.
         */
        public String getDisplayName(RecordType type){
            if(type==RecordType.MODERN){
                return myDisplayNameModern;
            } else {
                return myDisplayNameWW2;
            }
        }

        /**
         * Either era's label is accepted whatever RecordType the record has, so "Allied Attack"
         * and "Blue Attack" both give BLUE_ATTACK.
         */
        public static BattleType fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(BattleType e : values()) {
                    if(text.equalsIgnoreCase(e.name()) ||
                            text.equalsIgnoreCase(e.getDisplayName(RecordType.MODERN)) ||
                            text.equalsIgnoreCase(e.getDisplayName(RecordType.WW2))
                            ){
                        return e;
                    }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Parsed by constant name or single display name in the same way as EntryType, but with no
     * fallback.
     */
    public enum TimeOfDay {
        NIGHT("Night"),
        DAWN("Dawn"),
        DAY("Day"),
        DUSK("Dusk");

        private String myDisplayName;

        private TimeOfDay(String name){ this.myDisplayName = name; }
        public String getDisplayName(){ return myDisplayName; }

        /**
         * Null throws a NullPointerException, and a string that matches nothing, such as
         * "Evening", throws an IllegalArgumentException.
         */
        public static TimeOfDay fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(TimeOfDay e : values()){
                    if(text.equalsIgnoreCase(e.name()) || text.equalsIgnoreCase(e.getDisplayName())){ return e; }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Each display name is the constant name with underscores turned into spaces and words
     * capitalised, so "thick haze" and "THICK_HAZE" both parse.
     */
    public enum WeatherType {
        CLEAR("Clear"),
        HAZY("Hazy"),
        THICK_HAZE("Thick Haze"),
        OVERCAST("Overcast"),
        LIGHT_RAIN("Light Rain"),
        HEAVY_RAIN("Heavy Rain"),
        DOWNPOUR("Downpour"),
        MIST("Mist"),
        MIST_AND_RAIN("Mist and Rain"),
        LIGHT_FOG("Light Fog"),
        LIGHT_FOG_AND_RAIN("Light Fog and Rain"),
        HEAVY_FOG("Heavy Fog"),
        DENSE_FOG("Dense Fog"),
        FLURRIES("Flurries"),
        LIGHT_SNOW("Light Snow"),
        HEAVY_SNOW("Heavy Snow"),
        BLIZZARD("Blizzard");

        private String myDisplayName;

        private WeatherType(String name){ this.myDisplayName = name; }
        public String getDisplayName(){ return myDisplayName; }

        /**
         * Checks constants in declaration order and returns the first case-insensitive match on
         * the name or display name.
         */
        public static WeatherType fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(WeatherType e : values()){
                    if(text.equalsIgnoreCase(e.name()) || text.equalsIgnoreCase(e.getDisplayName())){ return e; }
                }
            }
            // Placed outside the else but reached only when the loop finds no match, so the
            // behaviour matches the other enums.
            throw new IllegalArgumentException();
        }

    }

    /**
     * Most nations use one name for both eras. USA and UK use a shorter WW2 name, so USA shows as
     * "USA" in WW2 records and as "United States of America" in modern ones.
     */
    public enum Nation {
        USA("United States of America", "USA"),
        UK("United Kingdom", "UK"),
        SOVIET_UNION("Soviet Union"),
        CANADA("Canada"),
        POLAND("Poland"),
        NEW_ZELAND("New Zeland"),
        GERMANY("Germany"),
        ITALY("Italy"),
        UKRAINE("Ukraine"),
        NETHERLANDS("Netherlands"),
        AFGHANISTAN_REBELS("Afghanistan (Rebels)"),
        RUSSIA("Russian Federation"),
        SYRIA("Republic of Syria"),
        AFGHANISTAN_GOVERMENT("Democratic Republic of Afghanistan");

        private String myDisplayNameModern;
        private String myDisplayNameWW2;

        /**
         * Copies the single name into both fields so that getDisplayName gives the same text in
         * either era.
         */
        private Nation(String name){
            myDisplayNameModern = name;
            myDisplayNameWW2 = name;
        }

        /**
         * The first argument is the modern name and the second is the WW2 name, the same order
         * used by every two-name enum here.
         */
        private Nation(String modernName, String ww2Name){
            myDisplayNameModern = modernName;
            myDisplayNameWW2 = ww2Name;
        }

        /**
         * Only MODERN selects the modern name; WW2 and null both give the WW2 name.
         */
        public String getDisplayName(RecordType type){
            if(type==RecordType.MODERN){
                return myDisplayNameModern;
            } else {
                return myDisplayNameWW2;
            }
        }

        /**
         * Accepts the constant name or either display name, so "United Kingdom", "UK" and "uk" all
         * give UK.
         */
        public static Nation fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(Nation e : values()){
                    if(text.equalsIgnoreCase(e.name()) ||
                       text.equalsIgnoreCase(e.getDisplayName(RecordType.MODERN)) ||
                       text.equalsIgnoreCase(e.getDisplayName(RecordType.WW2))
                     ){
                        return e;
                    }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Force types with a single name show the same text in both eras. Two-name types give the
     * modern label first and the WW2 label second, for example GERMAN_ARMOUR is "German Armour" or
     * "Heer Panzer".
     */
    public enum ForceType {
        US_INFANTRY("USA Army Infantry", "US Infantry"),
        US_MECH_INFANTRY("USA Army Stryker/Mechanised Infantry", "US Mechanised Infantry"),
        US_ARMORED("USA Army Armored", "US Armored"),
        US_AIRBORNE("US Airborne"),
        UKRAINE_MECH_INFANTRY("Ukraine Mechanised Infantry"),
        UKRAINE_ARMORED("Ukraine Tank"),
        US_MARINE_INFANTRY("USA Marine Corps Infantry"),
        US_MARINE_ARMOURED("USA Marine Corps Armor"),
        UK_INFANTRY("British Light Infantry", "UK Infantry"),
        UK_ARMOURED_INFANTRY("British Armoured Infantry", "UK Armoured Infantry"),
        UK_MECHANIZED_INFANTRY("British Mechanised Infantry"),
        UK_ARMOURED("British Armour", "UK Armoured"),
        UK_AIRBORNE("UK Airborne"),
        GERMAN_INFANTRY("German Infantry", "Heer Infantry"),
        GERMAN_ARMOURED_INFANTRY("German Armoured Infantry", "Heer Panzergrenadier"),
        GERMAN_ARMOUR("German Armour", "Heer Panzer"),
        SS_INFANTRY("SS Infantry"),
        SS_ARMOURED_INFANTRY("SS Panzergrenadier"),
        SS_ARMOUR("SS Panzer"),
        LUFTWAFFE_INFANTRY("Luftwaffe Field Infantry"),
        LUFTWAFFE_ARMOURED_INFANTRY("Luftwaffe Panzergrenadier"),
        LUFTWAFFE_ARMOUR("Luftwaffe Panzer"),
        LUFTWAFFE_FALLSCHIRMJAGER("Luftwaffe Fallschirmjager"),
        KRIEGSMARINE_INFANTRY("Kriegsmarine Infantry"),
        CANADIAN_INFANTRY("Canadian Infantry"),
        CANADIAN_ARMOURED_INFANTRY("Canadian Armoured Infantry"),
        CANADIAN_ARMOURED("Canadian Armour", "Canadian Armoured"),
        CANADIAN_AIRBORNE("Canadian Airborne"),
        NETHERLANDS_INFANTRY("Netherlands Infantry"),
        NETHERLANDS_ARMOURED_INFANTRY("Netherlands Armoured Infantry"),
        NETHERLANDS_ARMOURED("Netherlands Armour"),
        AFGHAN_MUJAHIDEEN_INFANTRY("Afghan Mujahideen Infantry"),
        AFGHAN_MUJAHIDEEN_SPECIALISTS("Afghan Mujahideen Specialists"),
        AFGHAN_TRIBAL_MILITIA_INFANTRY("Afghan Tribal Militia Infantry"),
        AFGHAN_TRIBAL_MILITIA_SPECIALISTS("Afghan Tribal Militia Specialists"),
        RUSSIAN_MOTOR_INFANTRY("Russian Motor Infantry"),
        RUSSIAN_TANK("Russian Tank"),
        SYRIAN_INFANTRY("Syrian Infantry"),
        SYRIAN_MECHANIZED_INFANTRY("Syrian Mechanised Infantry"),
        SYRIAN_ARMOR("Syrian Armor"),
        SYRIAN_GURARD("Syrian Republican Guard"),
        SYRIAN_SPECIAL_FORCES("Syrian Special Forces"),
        SYRIAN_AIRBORNE("Syrian Airborne (Special Forces)"),
        SYRIAN_RESERVE("Syrian Reserve Army"),
        SYRIAN_MILITIA("Syrian Militia"),
        SYRIAN_UNCONVENTIONAL("Syrian Unconventional"),
        SOVIET_INFANTRY("Soviet Infantry"),
        SOVIET_MECHANIZED_INFANTRY("Soviet Mech Infantry", "Soviet Armored Infantry"),
        SOVIET_ARMOR("Soviet Armor", "Soviet Armored"),
        SOVIET_SPECIAL_FORCES("Soviet Special Forces (inc. Airborne)"),
        SOVIET_GUARDS_INFANTRY("Soviet Guards Infantry"),
        SOVIET_GUARDS_MECHANIZED_INFANTRY("Soviet Guards Armored Infantry"),
        SOVIET_GUARDS_ARMORED("Soviet Guards Armored"),
        AFGHAN_GOVERMENT_INFANTRY("D.R.A. Infantry"),
        AFGHAN_GOVERMENT_MECHANIZED_INFANTRY("D.R.A. Mechanised Infantry"),
        POLISH_INFANTRY("Polish Infantry"),
        POLISH_MECHNAIZED_INFANTRY("Polish Armoured Infantry"),
        POLISH_ARMOURED("Polish Armoured"),
        POLISH_AIRBORNE("Polish Airborne"),
        NEW_ZEALAND_INFANTRY("New Zealand Infantry"),
        NEW_ZEALAND_MECHANIZED_INFANTRY("New Zealand Armoured Infantry"),
        NEW_ZEALAND_ARMOUR("New Zealand Armour"),
        ITALIAN_INFANTRY("Italian Infantry");

        private String myDisplayNameModern;
        private String myDisplayNameWW2;

        /**
         * Used by the constants that list one name, so both era fields share it.
         */
        private ForceType(String name){
            myDisplayNameModern = name;
            myDisplayNameWW2 = name;
        }

        /**
         * Used by the constants that list two names.
         */
        private ForceType(String modernName, String ww2Name){
            myDisplayNameModern = modernName;
            myDisplayNameWW2 = ww2Name;
        }

        public String getDisplayName(RecordType type){
            if(type==RecordType.MODERN){
                return myDisplayNameModern;
            } else {
                return myDisplayNameWW2;
            }
        }

        public static ForceType fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(ForceType e : values()){
                    // Any of the three strings matches in either era, so "Heer Panzergrenadier"
                    // and "German Armoured Infantry" both give GERMAN_ARMOURED_INFANTRY. The first
                    // match in declaration order is returned.
                    if(text.equalsIgnoreCase(e.name()) ||
                            text.equalsIgnoreCase(e.getDisplayName(RecordType.MODERN)) ||
                            text.equalsIgnoreCase(e.getDisplayName(RecordType.WW2))
                            ){
                        return e;
                    }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Constants run from the largest win through DRAW to the largest loss, and each has one
     * display name.
     */
    public enum Result {
        TOTAL_VICTORY("Total Victory"),
        MAJOR_VICTORY("Major Victory"),
        TACTICAL_VICTORY("Tactical Victory"),
        MINOR_VICOTRY("Minor Victory"),
        DRAW("Draw"),
        MINOR_LOSS("Minor Loss"),
        TACTICAL_LOSS("Tactical Loss"),
        MAJOR_LOSS("Major Loss"),
        TOTAL_LOSS("Total Loss");

        private String myDisplayName;

        private Result(String name){ this.myDisplayName = name; }
        public String getDisplayName(){ return myDisplayName; }

        /**
         * Accepts the constant name exactly as spelled in the declaration or the display name, so
         * "Minor Victory" gives MINOR_VICOTRY. Null throws a NullPointerException and unknown text
         * throws an IllegalArgumentException.
         */
        public static Result fromString(String text){
            if(text==null){
                throw new NullPointerException();
            } else {
                for(Result e : values()){
                    if(text.equalsIgnoreCase(e.name()) || text.equalsIgnoreCase(e.getDisplayName())){ return e; }
                }
                throw new IllegalArgumentException();
            }
        }

    }

    /**
     * Selects which set of display names getDisplayName returns on SideType, BattleType, Nation
     * and ForceType. Only MODERN is tested there, so everything else falls through to the WW2
     * names.
     */
    public enum RecordType { WW2, MODERN }

}

package net.syralia.ispmgr;

/**
 * Options order by trimmed name only, so two options with the same name compare as equal whatever
 * their type, info or flags.
 */
public class ISPOption implements Comparable {

    protected static final String UNSPECIFIED = "unspecified";

    private String name;
    private String type;
    private String info;
    /**
     * The flags are kept as the strings written to and read from XML, so "unspecified" can survive
     * a round trip that a boolean could not carry.
     */
    private String restricted = UNSPECIFIED;
    private String initial = UNSPECIFIED;

    private static final String NOT_RESTRICTED = "no";
    private static final String RESTRICTED = "yes";

    private static final String NOT_INIT = "no";
    private static final String INIT = "yes";

    /**
     * Constructor for the ISPOption object, neither restricted nor initial.
     */
    public ISPOption(String name, int type, String info) {
        this(name, type, info, false, false);
    }


    /**
     * Constructor for the ISPOption object
     */
    public ISPOption(String name, int type, String info, boolean restricted, boolean initial) {
        // Trimming here makes lookups and ordering by name ignore surrounding spaces; a null name
        // throws NullPointerException.
        this.name = name.trim();
        // The type is held as its decimal text, for example 3 becomes "3", so it can be written to
        // XML unchanged.
        this.type = String.valueOf(type);
        this.info = info;
        this.restricted = restricted ? RESTRICTED : NOT_RESTRICTED;
        this.initial = initial ? INIT : NOT_INIT;
    }

    /**
     * Constructor for the ISPOption object optimized for the ISP manager's use.
     * A null restricted value keeps the option unspecified.
     */
    protected ISPOption(String name, int type, String info, String restricted) {
        this.name = name.trim();
        this.type = String.valueOf(type);
        this.info = info;
        // Any non-null string is kept as given, so a value other than "yes" or "no" is stored and
        // later written back, while isRestricted reports false for it.
        if (restricted != null) {
            this.restricted = restricted;
        }
        this.initial = NOT_INIT;
    }


    /**
     * Gets the restricted attribute of the ISPOption object
     *
     * @return The restricted value
     */
    public boolean isRestricted() {
        // True only for exactly "yes"; "unspecified", "no" and any other text all read as not
        // restricted.
        return this.restricted.equals(RESTRICTED);
    }

    /**
     * Marks the option as restricted.
     */
    public void restrict() {
        this.restricted = RESTRICTED;
    }

    /**
     * Gets the restrictedAsString attribute of the ISPOption object for the
     * ISP manager
     *
     * @return The restrictedAsString value
     */
    protected String getRestrictedAsString() {
        return this.restricted;
    }

    /**
     * Unrestricts the option.
     */
    public void unrestrict() {
        this.restricted = NOT_RESTRICTED;
    }


    /**
     * Gets the name of the ISPOption object
     *
     * @return The name value
     */
    public String getName() {
        return this.name;
    }


    /**
     * Gets the type of the ISPOption object
     *
     * @return The type value
     */
    public int getType() {
        // Parses the stored text back to an int; this holds because every constructor stores
        // String.valueOf of an int.
        return new Integer(type).intValue();
    }


    /**
     * Gets the typeAsString of the ISPOption object
     *
     * @return The typeAsString value
     */
    protected String getTypeAsString() {
        return this.type;
    }

    /**
     * Gets the info of the ISPOption object
     *
     * @return The info value
     */
    public String getInfo() {
        return info;
    }

    protected String getInitialAsString() {
        return initial;
    }

    /**
     * Returns whether or not the object is to be initial.
     * @return boolean
     */
    public boolean isInitial() {
        // As with restricted, only the exact string "yes" counts as initial.
        return initial.equals(INIT);
    }

    /**
     * Sets the initial.
     * @param initial The initial to set
     */
    public void setInitial(boolean initial) {
        this.initial = initial ? INIT : NOT_INIT;
    }

    /**
     * Compares the options by name.
     */
    public int compareTo(Object o) throws ClassCastException {
        // A non-ISPOption argument throws ClassCastException, as the signature declares.
        ISPOption option = (ISPOption) o;
        return this.getName().compareTo(option.getName());
    }

    public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("ISPOption name = ");
        b.append(name);
        b.append(", type = ");
        b.append(type);
        b.append(", restricted = ");
        b.append(restricted);
        b.append(", info = ");
        b.append(info);
        b.append(", initial = ");
        b.append(initial);

        return b.toString();
    }
}

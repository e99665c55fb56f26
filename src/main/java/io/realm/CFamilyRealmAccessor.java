/*
 * Declares the realmGet$/realmSet$ accessors that CFamilyRealmProxy implements over a family
 * member row. There are thirteen String properties, each with a getter and a setter, plus the int
 * memberKey.
 */
package io.realm;

public interface CFamilyRealmAccessor {

    public String realmGet$ChartNo();

    public String realmGet$EqptSerialNo();

    public void realmSet$PhoneNumber(String value);

    public void realmSet$Birthday(String value);

    public String realmGet$UpdateDate();

    public void realmSet$Photo(String value);

    public void realmSet$EqptSerialNo(String value);

    public String realmGet$PhoneNumber();

    /**
     * memberKey is the only property declared here with a getter and no setter. The proxy supplies
     * its own realmSet$MemberKey, which throws once construction is over.
     */
    public int realmGet$MemberKey();

    public String realmGet$Fee();

    public void realmSet$MemberID(String value);

    public void realmSet$CreateDate(String value);

    public String realmGet$Name();

    public void realmSet$IdNumber(String value);

    public String realmGet$Birthday();

    public void realmSet$Fee(String value);

    public String realmGet$IdType();

    public void realmSet$UpdateDate(String value);

    public String realmGet$Photo();

    public String realmGet$IdNumber();

    public void realmSet$ForPushFlag(String value);

    public String realmGet$ForPushFlag();

    public void realmSet$Name(String value);

    public String realmGet$MemberID();

    public void realmSet$IdType(String value);

    public String realmGet$CreateDate();

    public void realmSet$ChartNo(String value);
}

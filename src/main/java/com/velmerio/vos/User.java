/*
 * The user record, kept as JSON by MyTask and sent field by field to the server.
 */
package com.velmerio.vos;

public class User {
    public String uid;
    public String nick;
    public String phone;
    public String icon;
    /** "M"：男，"F"：女 */
    public String gender;
    /** yyyy-MM-dd */
    public String birthday;
    public String signature;
}

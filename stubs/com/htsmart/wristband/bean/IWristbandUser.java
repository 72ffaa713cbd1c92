// Stand-in for the HTSmart wristband SDK (com.htsmart.wristband, proprietary obfuscated jar, served
// by no registry). The user profile the SDK reads; the project implements it (com.belratro.User)
// under the jar's method names.
package com.htsmart.wristband.bean;

import java.util.Date;

public interface IWristbandUser {
    /** age, as text */
    String g();

    /** height, cm */
    int h();

    /** weight, kg */
    int i();

    /** birthday */
    Date j();

    /** male */
    boolean k();

    /** metric units */
    boolean l();

    int m();

    int n();
}

// Stand-in for the SX host app's plugin SDK: told when the user agrees to the user agreement.
package com.jalretro.sxpluginsdk;

public interface ISXUserAgreement {
    void onAgreeUserAgreement();
}

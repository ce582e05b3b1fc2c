/*
 * Declares the callbacks a contact-support view receives and the single setting request its
 * presenter makes.
 */
package com.ixmenia.cyc.MVP.Login.ContactSupport;

public interface ContactSupportContract {
    interface View {
        void getPhoneSuccess(String phone);

        void getEmailSuccess(String email);

        void getSettingError();
    }

    interface Presenter {
        void getSetting(String name);
    }
}

/*
 * Callback that passes one ContactsModel to the implementer so it can show its details.
 */
package pico.com.pico.exhibition.connect.Interface;

import pico.com.pico.exhibition.connect.Model.ContactsModel;

/**
 * 查看联系人详情接口
 */

public interface SeeContactsDetailInterface {
    void seeDetail(ContactsModel contactsModel);
}

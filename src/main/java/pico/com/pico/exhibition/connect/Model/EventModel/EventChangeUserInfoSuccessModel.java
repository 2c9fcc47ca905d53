/*
 * Event wrapping one ContactsModel; the reference is stored as passed, so later changes to that
 * object show through getModel.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import pico.com.pico.exhibition.connect.Model.ContactsModel;

//个人资料改变成功
public class EventChangeUserInfoSuccessModel {
    private ContactsModel model;

    public EventChangeUserInfoSuccessModel(ContactsModel model) {
        this.model = model;
    }

    public ContactsModel getModel() {
        return model;
    }
}

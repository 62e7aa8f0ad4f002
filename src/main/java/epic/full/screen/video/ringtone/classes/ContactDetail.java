/*
 * Carries one contact's id, name, a further string kept as Contact_list and a photo Bitmap, all
 * set by the constructor and exposed through plain getters and setters that store whatever they
 * receive, null included.
 */
package epic.full.screen.video.ringtone.classes;

import android.graphics.Bitmap;

public class ContactDetail {
    /**
     * Here the id is a String, unlike the int id of ContactData.
     */
    String Contact_id,Contact_name,Contact_list;
    /**
     * The bitmap is held by reference, so the getter returns the same object that the constructor
     * or setter received.
     */
    Bitmap Contact_photo;

    public ContactDetail(String contact_id, String contact_name,String contact_list, Bitmap contact_photo) {
        super();
        Contact_id=contact_id;
        Contact_name = contact_name;
        Contact_list = contact_list;
        Contact_photo = contact_photo;
    }
    // getting ID
    public String getContact_id() {
        return this.Contact_id;
    }

    // setting id
    public void setContact_id(String id) {
        this.Contact_id = id;
    }

    /**
     *
     * @return
     * The Contact_name
     */
    public String getContact_name() {
        return Contact_name;
    }

    /**
     *
     * @param Contact_name
     * The Contact_name
     */
    public void setContact_name(String Contact_name) {
        this.Contact_name = Contact_name;
    }

    /**
     *
     * @return
     * The Contact_list
     */
    public String getContact_list() {
        return Contact_list;
    }

    /**
     *
     * @param Contact_list
     * The Contact_list
     */
    public void setContact_list(String Contact_list) {
        this.Contact_list = Contact_list;
    }

    /**
     *
     * @return
     * The Contact_photo
     */
    public Bitmap getContact_photo() {
        return Contact_photo;
    }

    /**
     *
     * @param Contact_photo
     * The Contact_photo
     */
    public void setContact_photo(Bitmap Contact_photo) {
        this.Contact_photo = Contact_photo;
    }
}

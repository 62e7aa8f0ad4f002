/*
 * Shows device contacts in a list with name, number, photo and a checkbox. The box is ticked when
 * DatabaseHandler holds an entry for the contact's normalized number. Ticking it passes the
 * contact's name and number through static fields of LittlePrincessHelper and opens
 * Gallery_App_tabview, while unticking deletes the entry. filter narrows the shown rows by name
 * against a full copy taken when the adapter is built.
 */
package epic.full.screen.video.ringtone.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.full.screen.video.ringtone.DatabaseHandler;
import epic.full.screen.video.ringtone.Gallery_App_tabview;
import epic.full.screen.video.ringtone.LittlePrincessHelper;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.classes.ContactData;
import epic.full.screen.video.ringtone.classes.ContactDetail;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsListAdapter extends BaseAdapter {

    /**
     * Rows on screen; this is the caller's own list, so filter changes it in place.
     */
    List<ContactDetail> ContactDetail_list = new ArrayList<ContactDetail>();

    private Context context;
    DatabaseHandler db;

    String _name;
    String _phone_number;
    String _videoPath;

    int _id;

    /**
     * Scratch holder that the database lookup replaces on every bind; its first values are the
     * defaults of the fields above.
     */
    ContactData contact = new ContactData(_id, _name, _phone_number, _videoPath);
    ContentResolver cr;
    RelativeLayout rawlayout;
    /**
     * Full copy of the contacts made in the constructor; filter always reads from it, so clearing
     * the shown list loses nothing.
     */
    private ArrayList<ContactDetail> arraylist;

    public ContactsListAdapter(Context context, ArrayList<ContactDetail> ContactDetail_list) {
        this.context = context;
        this.ContactDetail_list = ContactDetail_list;
        cr = context.getContentResolver();
        db = new DatabaseHandler(context);

        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(ContactDetail_list);


    }

    @Override
    public int getCount() {
        return ContactDetail_list.size();
    }

    @Override
    public ContactDetail getItem(int position) {
        return ContactDetail_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        AppViewHolder holder = null;
        if (vi == null) {

            vi = LayoutInflater.from(context).inflate(R.layout.contacts_row_new, null);
            holder = new AppViewHolder();
            holder.tv_name = (TextView) vi.findViewById(R.id.tv_name);
            holder.tv_details = (TextView) vi.findViewById(R.id.tv_details);
            holder.iv_photo = (CircleImageView) vi.findViewById(R.id.iv_photo);
            holder.checklist = (CheckBox) vi.findViewById(R.id.checklist);

            vi.setTag(holder);
        } else
            holder = (AppViewHolder) vi.getTag();

        final String name = ContactDetail_list.get(position).getContact_name();
        holder.setTxtName(name);

        String contact_list = ContactDetail_list.get(position).getContact_list();
        holder.setTxtContact(contact_list);

        Bitmap photo = ContactDetail_list.get(position).getContact_photo();
        // Contacts without a photo get the bundled default icon.
        if (photo == null) {
            photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_list_icon);
        }

        holder.setImgLogo(photo);

        // Strips spaces and every character except digits and plus signs before the 10-digit cut,
        // e.g. "+1 555 123 4567" becomes "+15551234567" and then "5551234567".
        String new_contact = contact_list.replaceAll(" ", "").replaceAll("[^0-9\\+]", "");
        //Keep only the last 10 digits, dropping any country code

        if (new_contact.length() > 10) {

            new_contact = new_contact.substring(new_contact.length() - 10);
        }
        // The same normalized number serves as the database key for this lookup, for the delete
        // and for the value handed to the gallery screen.
        contact = db.getContact(new_contact);
        if (contact != null) {
            // Set before the listener is attached; setChecked does not fire an OnClickListener, so
            // binding a row never triggers Go_next or a delete.
            holder.checklist.setChecked(true);
        } else {
            holder.checklist.setChecked(false);
        }

        final AppViewHolder finalHolder = holder;
        final String final_contact = new_contact;


        // Replaced on every bind because rows are recycled; the captured name and number belong to
        // the row being bound now.
        holder.checklist.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked gives the new state: ticked
                // opens the gallery without writing the database, and unticked removes the saved
                // entry.
                if (finalHolder.checklist.isChecked()) {
                    Go_next(name, final_contact);
                } else {
                    db.deleteContact(final_contact);
                    Toast.makeText(context, "Video successfully remove from Contact...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return vi;

    }


    protected void Go_next(String contact_name, String contact_no) {
        // The static fields are filled before startActivity, so they hold this contact when the
        // gallery screen starts.
        LittlePrincessHelper.openfromcontact = true;
        LittlePrincessHelper.contact_name = contact_name;
        LittlePrincessHelper.contact_no = contact_no;
        Intent intent_main = new Intent(context, Gallery_App_tabview.class);
        context.startActivity(intent_main);
    }


    public class AppViewHolder {

        private TextView tv_name;

        private TextView tv_details;
        private CheckBox checklist;
        private CircleImageView iv_photo;

        public void setTxtName(String name) {
            this.tv_name.setText(name);
        }

        public void setImgLogo(Bitmap bitmap) {
            this.iv_photo.setImageBitmap(bitmap);
        }

        public void setTxtContact(String contact) {
            this.tv_details.setText(contact);
        }
    }

    /**
     * Returns null when the contact has no photo stream; once opened, the stream is closed in the
     * finally block and close errors are ignored.
     */
    public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Filters the list by contact name
    public void filter(String charText) {
        // The query and the names are both lower-cased with the default locale, so matching
        // ignores case; e.g. "ann" matches "Joanna".
        charText = charText.toLowerCase(Locale.getDefault());
        ContactDetail_list.clear();
        // An empty query restores every contact from the full copy.
        if (charText.length() == 0) {
            ContactDetail_list.addAll(arraylist);
        } else {
            for (ContactDetail cd : arraylist) {
                if (cd.getContact_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    ContactDetail_list.add(cd);
                }
            }
        }
        notifyDataSetChanged();
    }


}

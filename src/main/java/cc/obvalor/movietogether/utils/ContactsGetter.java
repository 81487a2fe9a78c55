/*
 * Reads the device contacts on a background thread. It appends to the caller's list each contact
 * whose first phone number is 11 characters long and starts with 1. The list is filled from the
 * worker thread, so the caller should read it only after callback runs on the main thread in
 * onPostExecute. The callback also runs when no contact matched or the query returned nothing.
 */
package cc.obvalor.movietogether.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.List;

public class ContactsGetter extends AsyncTask<Object, Object, Object> {

    private Context mContext;
    private List<Contact> mList;

    private MyCallback.Callback0 callback;


    public ContactsGetter(Context mContext, List<Contact> mList, MyCallback.Callback0 callback) {
        this.mContext = mContext;
        this.mList = mList;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... objects) {
        Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // loop through cursor
        if (cur != null && cur.moveToFirst()) {
            int id_column = cur.getColumnIndex(ContactsContract.Contacts._ID);
            int name_column = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            do {
                Contact contact = new Contact();

                String contact_id = cur.getString(id_column);
                contact.name = cur.getString(name_column);
                // Only contacts flagged as having a number get the second query against the phone
                // table.
                int phoneCount = cur.getInt(cur.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (phoneCount > 0) {
                    Cursor phones = mContext.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contact_id}, null);
                    // Only the first phone row is used; any other numbers of the same contact are
                    // ignored.
                    if (phones.moveToFirst()) {
                        contact.phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                }

                // The test works on the raw text, so a number stored with spaces or a country
                // prefix is longer than 11 characters and is dropped.
                if (contact.phoneNumber != null && contact.phoneNumber.length() == 11 && contact.phoneNumber.startsWith("1"))
                    mList.add(contact);

            } while (cur.moveToNext());
            cur.close();
        }
        return "";
    }

    @Override
    protected void onProgressUpdate(Object... values) {
    }

    @Override
    protected void onPostExecute(Object o) {
        callback.run();
    }

    public static class Contact {
        public String name;
        public String phoneNumber;
    }

}

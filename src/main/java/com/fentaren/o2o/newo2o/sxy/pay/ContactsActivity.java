/*
 * Screen that lists the device's contacts and returns one chosen phone number to its caller.
 * initData starts a background thread that reads every contact and its numbers into contactList,
 * then posts back to the UI thread to build the RecyclerView adapter over that same list. Until
 * that post runs, adapter is null, and the side-bar handler allows for that. Tapping a number
 * finishes the activity with RESULT_OK and the number under EXTRA_PHONE.
 */
package com.fentaren.o2o.newo2o.sxy.pay;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.sxy.adapter.ContactsAdapter;
import com.fentaren.o2o.newo2o.sxy.model.ContactItem;
import com.fentaren.o2o.newo2o.sxy.view.SideBar;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements View.OnClickListener, ContactsAdapter.OnPhoneNumberClickListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Result extra key; PayRemoteActivity reads the chosen number with it in onActivityResult.
     */
    public static final String EXTRA_PHONE = "phone";
    /**
     * Filled only by the background thread in loadContacts and handed to the adapter only after
     * loading ends, so the adapter never sees a half-filled list.
     */
    private List<ContactItem> contactList;
    private ContactsAdapter adapter;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.side_bar)
    private SideBar sideBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initData() {
        titleText.setText("联系人");
        initListeners();
        contactList = new ArrayList<>();
        // The contact and phone queries run off the UI thread; on a large address book they take
        // long enough that the elapsed time is logged.
        new Thread(new Runnable(){
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                loadContacts();
                LogUtils.e("查询联系人花费时间：" + (System.currentTimeMillis() - startTime));
            }
        }).start();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    /**
     * Must run on the UI thread and after contactList is complete, since the adapter is built over
     * that list.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactsAdapter(this, contactList);
        adapter.setOnPhoneNumberClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * For each contact row, ordered by sort_key, this reads the display name and its pinyin, then
     * runs a second query for that contact's numbers. If the contacts cursor is null, nothing is
     * added and initRecyclerView is never posted, so adapter stays null.
     */
    private void loadContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor contactsCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "sort_key");
        if (contactsCursor != null) {
            while (contactsCursor.moveToNext()) {
                ContactItem contactItem = new ContactItem();
                String name = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contactItem.setName(name);
                String pinyin=PinyinUtil.getPingYin(name);
                contactItem.setPinyin(pinyin);
                LogUtils.e("联系人名字：" + name+"拼音:"+pinyin);
                String contactId = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                List<String> phones = new ArrayList<>();
                while (phoneCursor.moveToNext()) {
                    String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Spaces are stripped, so "138 0013 8000" becomes "13800138000" before it is
                    // stored.
                    if (phone != null && phone.contains(" ")) {
                        phone = phone.replace(" ", "");
                    }
                    phones.add(phone);
                    LogUtils.e("联系人手机:" + phone);
                    // Called inside the loop with the same list object, so a contact with no
                    // numbers never has setPhones called.
                    contactItem.setPhones(phones);
                }
                phoneCursor.close();

                contactList.add(contactItem);
            }
            contactsCursor.close();
            // View work has to happen on the main thread, so the adapter setup is posted back from
            // the loader thread.
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    initRecyclerView();
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onPhoneNumberClick(String phoneNumber) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHONE, phoneNumber);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (adapter != null) {
            position = adapter.getPositionForSection(s.charAt(0));
        }

        if (position != -1) {
            recyclerView.scrollToPosition(position);
        } else {
            if (s.contains("#")) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

}

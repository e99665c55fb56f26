/*
 * Shows the family members read from a data source as a list, one row per member. Each row has a
 * name, an avatar decoded in the background from a Base64 string, and edit and delete buttons.
 * onCreate reads hospital, hospitalName and fun from the launching intent, adds a title-bar button
 * that opens the add screen, registers for the finish broadcast and loads the list. Add and edit
 * both start M11_I03_Family_Add, with request codes 111 and 112, and a RESULT_OK reply shows a
 * success message and reloads. The members list is shared between the adapter and the edit and
 * delete actions, which look members up by row position.
 */
package com.norsatro.LiSin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norsatro.LiSin.dataclass.FamilyMemberRecord;
import com.norsatro.LiSin.util.model.CircleTextImageView;
import com.norsatro.LiSin.util.model.FamilyDataSource;
import com.norsatro.LiSin.util.model.IdentityDaoImpl;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActionButton;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.List;

public class M11_I02_My_Family_List extends ActivityParent implements android.view.View.OnClickListener {

    private ListView familyList;

    FinishReceiverHelper broadcastHelper;
    FamilyDataSource dataSource;

    /**
     * Filled by loadFamilies and read by the adapter and by the edit and delete handlers through
     * row position. It stays null if the first load throws, and getCount treats that as zero rows.
     */
    private List<FamilyMemberRecord> members;

    private String hospital, hospitalName;
    private String funType;

    private MessageDialog messageDialog;

    /**
     * Holds only the decode task started most recently, so onDestroy can cancel just that one;
     * earlier tasks are reachable only through each row's holder.
     */
    ImageDecodeTask imageTask;

    public M11_I02_My_Family_List() {
        new CCallWebServices();
    }


    /**
     * Creates the data source on the first call only, so later reloads and onDestroy share one
     * instance. If the query throws, members keeps its previous contents, but a new adapter is
     * still set so the ListView rebuilds its rows.
     */
    private void loadFamilies() {
        if (dataSource == null) {
            dataSource = new IdentityDaoImpl(this);
        }
        try {
            members = dataSource.getFamilies();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        FamilyAdapter adapter = new FamilyAdapter(this);
        familyList.setAdapter(adapter);
    }


    private void openAddFamily() {

        // Without a network connection the error message looked up for Err01 is shown and the add
        // screen is not opened.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            this.messageDialog.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "Err01", ""));
            return;
        }

        Bundle b = new Bundle();
        b.putString("hospital", hospital);
        b.putString("hospitalName", hospitalName);
        b.putString("fun", funType);
        final Intent intent = new Intent(M11_I02_My_Family_List.this, M11_I03_Family_Add.class);
        intent.putExtras(b);
        // Request code 111 is how onActivityResult tells an add apart from an edit (112).
        startActivityForResult(intent, 111);
    }

    /**
     * The delete runs only from the dialog's confirm listener; position is the row index captured
     * when the delete button was tapped.
     */
    private void confirmDelete(final int position) {
        this.messageDialog.showConfirmDialog("", getString(R.string.PaymentRealyWantDelete), Gravity.CENTER, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFamily(position);
            }
        }, "", null);
    }

    private void deleteFamily(int position) {
        try {
            // A member is identified by three values together: id type, id number and birthday.
            dataSource.deleteFamily(members.get(position).getIdType(),
                    members.get(position).getIdNumber(),
                    members.get(position).getBirthday());
        }
        catch (Exception e) {
            try {
                // On a failed delete the data source is asked to roll back; a rollback failure is
                // printed on its own, and the list is reloaded either way.
                dataSource.rollback();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }

        // Reloading members and setting a new adapter makes the ListView rebuild every row.
        loadFamilies();
    }


    protected void openEditFamily(int position)
    {
        Bundle b = new Bundle();
        b.putString("hospital", hospital);
        b.putString("hospitalName", hospitalName);
        b.putString("IDNumber", members.get(position).getIdNumber());
        b.putString("birthday", members.get(position).getBirthday());
        // getIdType must hold a decimal integer string, or Integer.valueOf throws
        // NumberFormatException and the edit screen is never opened.
        b.putInt("idType", Integer.valueOf(members.get(position).getIdType()));

        final Intent intent = new Intent(M11_I02_My_Family_List.this, M11_I03_Family_Add.class);
        intent.putExtras(b);
        startActivityForResult(intent, 112);
    }




    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass handles every key first, so default back handling still runs before the
        // finish broadcast is sent; the method reports all keys as consumed.
        super.dispatchKeyEvent(event);

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // 返回鍵：廣播結束動作

                Intent intent = new Intent(FinishReceiverHelper.finishAction);
                sendBroadcast(intent);

                break;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user backing out, leaves the list and
        // messages unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    messageDialog.showMessage(getString(R.string.FamilyAddSuccess));
                    loadFamilies();
                    break;

                case 112:
                    messageDialog.showMessage(getString(R.string.PaymentFamilyEditSuccess));
                    loadFamilies();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m10_i10_family);

        messageDialog = new MessageDialog(this);

        // Extras are required here, because getExtras returns null when the activity is started
        // without any, and the getString calls below would then throw NullPointerException.
        Bundle b = getIntent().getExtras();

        TitleBar titleBar = new TitleBar(this);

        titleBar.setTitle(R.string.PaymentFamilyList,
                new ActionButton(0, new View.OnClickListener() {
                    public void onClick(View v) {
                        openAddFamily();
                    }
                }, R.drawable.button_add_background));


        hospital = b.getString("hospital");
        hospitalName = b.getString("hospitalName");
        funType = b.getString("fun");

        familyList = (ListView) findViewById(R.id.lst_m10i10_familylist);

        // See if we should close when other activity emit finish
        broadcastHelper = new FinishReceiverHelper(this, this);
        // Paired with unregister in onDestroy; both must stay in step with this activity's
        // lifecycle.
        broadcastHelper.register(FinishReceiverHelper.finishAction);

        // Must run after familyList is assigned, since loadFamilies sets the adapter on it.
        loadFamilies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消仍在執行的背景執行緒
        if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
            imageTask.cancel(true);
        }

        try {
            // dataSource was created by the loadFamilies call in onCreate; a failure to close is
            // only printed.
            dataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        broadcastHelper.unregister();
    }







    //*** 家庭表單 *****************************************************************
    private class FamilyAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public FamilyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer members field on each call, so a reload that replaces the list is
            // seen by the new adapter.
            return members == null ? 0 : members.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are tracked only by position, so getItem and getItemId return fixed placeholder
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FamilyViewHolder holder;

            // A holder is created once per inflated row and kept as the view's tag, so recycled
            // rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.m10_i10_family_list, null);
                holder = new FamilyViewHolder();


                RelativeLayout relativeLayout = (RelativeLayout) convertView
                        .findViewById(R.id.relativeLayout1);
                holder.avatar = (CircleTextImageView) convertView.findViewById(R.id.imageFamily);
                LinearLayout ImgFamilyCheck = (LinearLayout) convertView.findViewById(R.id.imageFamilyCheck);

                holder.nameText = (SingleLineTextView) convertView.findViewById(R.id.txtName);

                holder.editButton = (ImageButton) convertView.findViewById(R.id.btn_family_edit);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_family_delete);

                convertView.setTag(holder);

            } else {
                holder = (FamilyViewHolder) convertView.getTag();
            }

            // A recycled row may still be decoding the previous member's avatar. Cancelling the
            // task makes AsyncTask call onCancelled instead of onPostExecute, so the old picture
            // is never set on this row, and clearing the drawable hides whatever was shown before.
            if (holder.task != null) {
                holder.task.cancel(true);
                holder.task = null;
            }
            holder.avatar.setImageDrawable(null);

            // A null or empty value leaves the avatar blank. Otherwise the string is decoded as a
            // Base64 image.
            if (members.get(position).getBankNo() != null && !members.get(position).getBankNo().equals(""))
            {
                // 丟進背景執行緒完成 Base64 轉換圖片的工作
                imageTask = new ImageDecodeTask(holder.avatar);
                holder.task = imageTask;
                imageTask.execute(members.get(position).getBankNo());
            }

            final String chtName = members.get(position).getName();

            holder.nameText.setText(chtName);
            // Listeners are set again on every bind, so a recycled row acts on its current
            // position and not on the one it was first built for.
            holder.editButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditFamily(position);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Being static, the task holds no reference to the activity, only to its target view.
     */
    private static class ImageDecodeTask extends AsyncTask<String, Void, Bitmap> {

        CircleTextImageView imageView;

        private ImageDecodeTask(CircleTextImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // 把 Base64 轉換為 Bitmap
            byte[] imgBytes = Base64.decode(params[0].getBytes(), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, and
            // onPostExecute then leaves the view blank. Input that is not valid Base64 makes
            // Base64.decode throw IllegalArgumentException.
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Both the normal finish and cancellation make the view visible again, undoing the
            // hide done in onPreExecute.
            imageView.setVisibility(View.VISIBLE);

            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 執行物件不可見
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The task field links a row to its in-flight decode so that getView can cancel it when the
     * row is reused.
     */
    public final class FamilyViewHolder {
        CircleTextImageView avatar;
        SingleLineTextView nameText;
        ImageButton editButton, deleteButton;
        ImageDecodeTask task;
    }



}

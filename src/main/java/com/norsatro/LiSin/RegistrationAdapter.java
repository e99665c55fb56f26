/*
 * Feeds a ListView with registration records, one row per array entry, with the latest visit date
 * first. The constructor sorts the caller's array in place; getView fills recycled rows through a
 * ViewHolder, formats the date via AppUtils, and turns delete and detail taps into list item
 * clicks.
 */
package com.norsatro.LiSin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.RegRecordItem;
import com.norsatro.LiSin.util.model.SingleLineTextView;

import java.util.Arrays;
import java.util.Comparator;

public class RegistrationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;

    private RegRecordItem[] items;

    public RegistrationAdapter(Context cx, boolean canGonogo,
                               RegRecordItem[] arrCol) {
        inflater = LayoutInflater.from(cx);
        this.context = cx;
        // Arrays.sort reorders the passed array itself, so the caller's array ends up in row
        // order.
        Arrays.sort(arrCol, new DescendingCountComparator());
        this.items = arrCol;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*** This function effectively generates the views */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        /*** Initialize the ViewHolder */
        ViewHolder holder = null;

        // A new row is inflated and its child views cached in a holder stored as the tag. A
        // recycled row reuses that holder, so every field below must be set on each call.
        if (convertView == null) { // new or recycled

            // Inflate the view.
            convertView = inflater.inflate(R.layout.m05_i00_reg_rec_item, null);

            holder = new ViewHolder();

            // Grab references
            holder.deptView = (TextView) convertView.findViewById(R.id.txt_m05i00dept);
            holder.dateDoctorView = (SingleLineTextView) convertView.findViewById(R.id.txt_m05i00_OPDDate_Doctor);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_m05i00_delete);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.btn_m05i00_detail);

            holder.nameView = (TextView) convertView.findViewById(R.id.txt_m05i00_name);
            holder.regNumberView = (TextView) convertView.findViewById(R.id.txt_m05i00_reg_number);

            convertView.setTag(holder);

        } else { // view already defined
            holder = (ViewHolder) convertView.getTag();
        }

        // Removing dashes lets opdDate reach formatDateWeekday as yyyyMMdd; 99 prints yyyy/MM/dd
        // with no weekday, followed by the doctor's name.
        holder.dateDoctorView.setText(AppUtils.formatDateWeekday(context, items[position].opdDate.replace("-", ""), "yyyy/MM/dd", 99) + " " + items[position].doctorName);

        holder.deptView.setText(items[position].divName);
        holder.regNumberView.setText(items[position].regNumber);

        // 設定姓名欄位的顯示方式
        String nameValue = context.getResources().getString(R.string.hospital_title);
        if (!items[position].userName.equals(""))
            nameValue = nameValue + "(" + items[position].userName + ")";
        holder.nameView.setText(nameValue);

        // 刪除按鈕的 tag 為刪除這筆掛號所需的資料
        String tempDate = items[position].opdDate;
        if (tempDate != null && !tempDate.equals(""))
            tempDate = tempDate.replace("/", "");
        // Joins member number, department id, slash-free date, time id and registration number
        // with no separators; click handlers read it from the button's tag.
        String writeTextString = String.format("%s%s%s%s%s", items[position].memberNo,
                items[position].deptId, tempDate, items[position].timeId,
                items[position].regNumber);


        holder.deleteButton.setTag(writeTextString);
        // Both buttons call performItemClick with the button as the view, so one item listener can
        // tell them apart; parent must be the ListView.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    class DescendingCountComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            RegRecordItem d1 = (RegRecordItem) o1;
            RegRecordItem d2 = (RegRecordItem) o2;
            // Dates without dashes or slashes compare as eight-digit integers with the later date
            // first; values this size cannot overflow the subtraction.
            return Integer.valueOf(d2.opdDate.replace("-", "").replace("/", "")) - Integer.valueOf(d1.opdDate.replace("-", "").replace("/", ""));
        }

    }

    public class ViewHolder {
        // 科別
        TextView deptView;
        // 看診日期、醫師
        SingleLineTextView dateDoctorView;
        // 刪除按鈕
        ImageView deleteButton;
        // 看詳情按鈕
        ImageView detailButton;
        // 姓名(醫院)
        TextView nameView;
        // 門診待號碼
        TextView regNumberView;
    }
}

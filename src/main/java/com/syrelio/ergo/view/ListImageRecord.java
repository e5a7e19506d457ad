/*
 * Lists the files found in one directory as a grid, one cell per file name. The directory path is
 * fixed at construction. initialView builds the grid synchronously from getItemList and hands the
 * same path to GridViewAdapter. Tapping a cell sends the receiver the full path of that file, and
 * the back button sends a message with an empty string. warningLostData shows a confirmation
 * dialog wired to the same receiver.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syrelio.ergo.controller.GridViewAdapter;
import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hien thi danh sach hinh anh dc chup quan ly ben duoi thu moi
 */
public class ListImageRecord extends BaseView implements AdapterView.OnItemClickListener,
                                                         View.OnClickListener
{
    private Context context;
    private GridView gridImageRecord;
    private ArrayList<ItemListModel> arrItem;
    private String path;

    /**
     * path must be stored before initialView runs, because getItemList and the adapter both read
     * it.
     */
    public ListImageRecord(Context context, String path) {
        super(context);
        this.context = context;
        this.path = path;
        initialView();
    }

    @Override
    public void initialView() {
        super.initialView();
        LayoutInflater inflater =
                (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_image_record, null);
        // Full width and content height, pinned to the top of this view.
        LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                             LinearLayout.LayoutParams.WRAP_CONTENT);
        pram.gravity = Gravity.TOP;
        addView(view, pram);
        ((Button) view.findViewById(R.id.btnBack)).setOnClickListener(this);
        gridImageRecord = (GridView) view.findViewById(R.id.gridViewImageRecord);
        // The directory is read on the UI thread each time the view is built, so a large directory
        // delays its appearance.
        arrItem = getItemList();
        GridViewAdapter adapter = new GridViewAdapter(context, arrItem, path);
        gridImageRecord.setAdapter(adapter);
        gridImageRecord.setOnItemClickListener(this);
    }

    // lang nghe su kien di chuyen lua chon item
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int rowid, long id) {
        // With no receiver attached the tap is ignored and nothing is sent.
        if (receiver != null) {
            Object obj =
                    path + File.separator + arrItem.get((int) id).getText();
            Message msg =
                    new Message(0,
                                -1, obj);
            receiver.receiveNotify(msg);
        }
    }

    private ArrayList<ItemListModel> getItemList() {
        ArrayList<ItemListModel> arr = new ArrayList<ItemListModel>();
        File pathFile = new File(path);
        if (pathFile.exists()) {
            String[] fileNames = pathFile.list();
            // list() returns null when the path cannot be read as a directory
            if (fileNames == null) {
                return arr;
            }
            // Sorted by plain string order, so 10.jpg comes before 2.jpg.
            Arrays.sort(fileNames);
            int i = 0;
            for (String fileName : fileNames) {
                // The .nomedia marker is skipped in any letter case, and i counts only kept files,
                // so item numbers run from 0 with no gaps.
                if (!".nomedia".equalsIgnoreCase(fileName)) {
                    ItemListModel item = new ItemListModel(i, fileName);
                    arr.add(item);
                    i++;
                }
            }
            return arr;
        }
        // A missing directory gives an empty list, so the grid shows no cells.
        return arr;
    }

    // lang nghe su kien kich vao backButton
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            if (receiver != null) {
                Message msg =
                        new Message(0,
                                    -1, "");
                receiver.receiveNotify(msg);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean warningLostData(boolean isReset) {
        // The dialog is given the receiver so its buttons can report back; it uses type 14 with
        // the confirm-back text and passes isReset through.
        CustomDialog dialog = new CustomDialog(context, receiver);
        dialog.setDialogType(14,
                             context.getString(R.string.dialog_confirm_back));
        dialog.setResetFromHome(isReset);
        dialog.show();
        // Always returns true once the dialog is shown.
        return true;
    }
}

/*
 * Bottom sheet dialog that lists the receipts given to its constructor. onCreate sets a frameless
 * style and makes the sheet cancelable. onViewCreated attaches a vertical LinearLayoutManager and
 * a TuitionBillListAdapter built over the same receipt list.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionBillList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Model.TuitionRes.Receipt;
import com.ixmenia.cyc.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class TuitionBillListFragment extends BottomSheetDialogFragment {

    RecyclerView rvBillList;
    List<Receipt> mReceiptList;
    TuitionBillListAdapter mAdapter;

    /**
     * Leaves mReceiptList null, so the adapter created later reports zero items.
     */
    public TuitionBillListFragment() {

    }

    public TuitionBillListFragment(List<Receipt> data) {
        this.mReceiptList = data;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.BottomSheetDialogTheme2);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuition_bill_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvBillList = view.findViewById(R.id.rv_bill_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvBillList.setLayoutManager(layoutManager);
        // The adapter receives the list reference itself, so the list shown is the one handed in
        // by the caller.
        mAdapter = new TuitionBillListAdapter(mReceiptList);
        rvBillList.setAdapter(mAdapter);
    }
}

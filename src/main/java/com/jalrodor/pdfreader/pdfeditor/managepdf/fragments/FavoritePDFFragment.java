/*
 * Shows a two-column grid of PDF files over a list owned by this fragment, and listens for a local
 * broadcast while the fragment exists. The list is created once with the fragment, and each view
 * creation builds a MainAdapter around that same list object, so its entries survive view
 * recreation. The receiver is registered in onCreate and unregistered in onDestroy, so it spans
 * the whole fragment lifetime rather than the view's. On receipt it only logs.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.adapters.MainAdapter;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.LogUtils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class FavoritePDFFragment extends Fragment{

    private static final String TAG = FavoritePDFFragment.class.getSimpleName();
    MainAdapter mainAdapter;
    private GridLayoutManager lLayout;
    private RecyclerView recyclerView;
    /**
     * MainAdapter stores this very list, not a copy, so the grid shows whatever this list holds
     * when it is bound.
     */
    private CopyOnWriteArrayList<PDFFileModel> pdfFileModelArrayList = new CopyOnWriteArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    TextView tv_photo_state;
    Parcelable listState;
    String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String  LIST_STATE_KEY = "recycler_list_state";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver must be registered with the same LocalBroadcastManager singleton it is
        // removed from in onDestroy.
        if (getContext() != null) {
            // Only intents whose action is exactly ACTION_NEW_RECENT_FILE reach the receiver.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    listener, new IntentFilter("ACTION_NEW_RECENT_FILE"));
        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            listState = layoutManager.onSaveInstanceState();
            // Stores the state both in listState and in the bundle under LIST_STATE_KEY.
            outState.putParcelable(LIST_STATE_KEY, listState);

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        tv_photo_state = rootView.findViewById(R.id.tv_empty_photo);
        lLayout = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setItemAnimator(null);
        // Runs on every view creation, wrapping the same list field in a new adapter.
        initAdapter();
        Utils.createPDFCoverPicturesFolder();
        if(tv_photo_state != null){
            // Raises the empty-state text above the grid in drawing order; its visibility is left
            // as the layout declares it.
            tv_photo_state.bringToFront();
        }

        return rootView;
    }
    private void initAdapter() {
        mainAdapter = new MainAdapter(getContext(), pdfFileModelArrayList);
        recyclerView.setAdapter(mainAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_common_activity,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                return true;
            case R.id.action_settings:
                // Settings only shows a short toast; home and exit are consumed with no action.
                Toast.makeText(getContext(), "Settings Click", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_exit:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listener);
        }
    }
    /**
     * Field initializers run at construction, before onCreate, so the receiver already exists when
     * it is registered, even though it is declared last.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "onReceive");
        }
    };
}

/*
 * Base for debug screens that show one titled vertical list of items held in memory. Subclasses
 * supply the title and the view holders. The adapter reads straight from the shared data list, so
 * a subclass that changes the data must send the matching adapter notification itself. In onStart
 * the fragment registers with the host as a reload listener, and each reload empties the list; the
 * host must implement ExtendedPlayerViewProvider.
 */
package com.branovex.sdk.debug.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.debug.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSingleListFragment<DataObject> extends Fragment implements ExtendedPlayerViewProvider.Listener {
    protected RecyclerView.Adapter<DataViewHolder<DataObject>> recyclerViewAdapter;
    protected LinearLayoutManager layoutManager;
    /**
     * Backing store for the adapter, where index i in the list is row i on screen. It is final, so
     * the adapter's reference to it stays valid.
     */
    protected final List<DataObject> data = new ArrayList<>();
    protected RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cl_single_list, container, false);

        recyclerView = root.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerViewAdapter = new RecyclerView.Adapter<DataViewHolder<DataObject>>() {
            @Override
            public DataViewHolder<DataObject> onCreateViewHolder(ViewGroup viewGroup, int i) {
                return createHolder(viewGroup, i);
            }

            @Override
            public void onBindViewHolder(DataViewHolder<DataObject> dataViewHolder, int i) {
                DataObject obj = data.get(i);
                dataViewHolder.bind(obj);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
        recyclerView.setAdapter(recyclerViewAdapter);
        String title = getTitle();
        TextView label = root.findViewById(R.id.label);
        // A null title hides the label entirely instead of showing empty text.
        if (title == null) {
            label.setVisibility(View.GONE);
        } else {
            label.setText(title);
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedPlayerViewProvider) {
            ((ExtendedPlayerViewProvider) activity).addPlayerViewActivityListener(this);
        } else {
            throw new RuntimeException("Hosting activity must implement PlayerViewActivity!");
        }
    }

    @Override
    public void onReload() {
        clearData();
    }

    /**
     * The size is read before clearing so the removal notice covers exactly the rows that existed.
     * With an empty list, no notice is sent.
     */
    protected void clearData() {
        int size = data.size();
        data.clear();
        if (size > 0) {
            recyclerViewAdapter.notifyItemRangeRemoved(0, size);
        }
    }

    abstract String getTitle();

    /**
     * The view type argument is passed through from the adapter unchanged.
     */
    abstract DataViewHolder<DataObject> createHolder(ViewGroup viewGroup, int i);

    abstract static class DataViewHolder<DataObject> extends RecyclerView.ViewHolder {

        DataViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(DataObject object);
    }
}

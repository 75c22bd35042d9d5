/*
 * Fragment that only inflates a static layout. It holds no state and binds nothing itself, so all
 * its content comes from that layout.
 */
package com.branovex.sdk.debug.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.branovex.sdk.debug.R;

public class PlayerDataFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cl_player_abr_data, container, false);
        return root;
    }
}

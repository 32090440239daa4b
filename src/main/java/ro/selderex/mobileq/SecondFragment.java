/*
 * Inflates fragment_second as the fragment's view and passes false so the layout is not attached
 * to container, since the fragment manager adds it itself.
 */
package ro.selderex.mobileq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The second destination in the navigation, reached from FirstFragment's button_first.
 */
public class SecondFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_second, container, false);
    }
}

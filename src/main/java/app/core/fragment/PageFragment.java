package app.core.fragment;

import androidx.fragment.app.Fragment;

import app.core.listener.KeyEventListener;

/**
 * FIRST FORM (issue 4 fills it): a page of the home pager.
 */
public class PageFragment extends Fragment {
    protected KeyEventListener keyEventListener;

    public void setKeyEventListener(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    public void handleClick() {
    }
}

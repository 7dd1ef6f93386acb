package app.core.fragment;

/**
 * FIRST FORM (issue 5 fills it): the channel grid page.
 */
public class HomeFragment extends PageFragment {
    public boolean playerOpened;

    public void focusContent() {
    }
}

package app.core.fragment;

/**
 * FIRST FORM (issue 5 fills it): the category list page.
 */
public class MoreFragment extends PageFragment {
    public void focusContent() {
    }
}

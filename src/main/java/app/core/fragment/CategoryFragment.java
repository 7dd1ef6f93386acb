package app.core.fragment;

/**
 * FIRST FORM (issue 5 fills it): the drama shelves of one cpid.
 */
public class CategoryFragment extends PageFragment {
    public boolean loaded;

    public boolean isLoading() {
        return false;
    }

    public void focusContent() {
    }
}

package unnamed;

/** Marks the activity that hosts the search list fragments; BaseListFragment keeps it while attached. */
public interface FragmentListener {
}

package telrimex.srb.UpdateChecker;

public interface UpdateCheckerResult {
	/** A newer version is out (the store URL), or the version could not be read (null). */
	public void returnUpdatable(String update_url);

	public void returnPassUpdate();
}

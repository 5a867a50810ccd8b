package ch.dalbenex.core.resourcestore;

public interface IFinishCallback {
  
  public static final IFinishCallback IGNORE = new IFinishCallback() {
    @Override
    public void finish(
        final boolean fileSystemChanged, final boolean saveSuccessful) {
    }
  };
  
  /**
   * Called as soon as processing is finished.
   * 
   * @param fileSystemChanged true if the file system was changed
   * @param saveSuccessful true if the save operation was successful
   *        for all saved files
   */
    void finish(boolean fileSystemChanged, boolean saveSuccessful);
}

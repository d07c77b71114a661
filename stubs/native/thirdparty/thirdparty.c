/* Stand-in for libthirdparty, which HMViewerSdkImpl.loadLib loads: the project calls none of its
 * functions directly, so the library only has to exist. */
int thirdparty_stand_in;

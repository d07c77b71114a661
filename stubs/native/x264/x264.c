/* Stand-in for libx264, which HMViewerSdkImpl.loadLib loads first: the project calls none of its
 * functions directly, so the library only has to exist. */
int x264_stand_in;

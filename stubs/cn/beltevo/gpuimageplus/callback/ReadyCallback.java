// Stand-in for the vendor's GPU filter library (cn.beltevo.gpuimageplus), which is not served:
// told when the camera is open and ready to shoot.
package cn.beltevo.gpuimageplus.callback;

public interface ReadyCallback {
    void onReady();
}

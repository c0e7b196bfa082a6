/*
 * Callback that reports a rotation angle and the point it turns around.
 */
package cn.syrivo.ticketsdk.custom.largeImage;

interface OnRotateListener {
    void onRotate(float angle, float pointX, float pointY);
}

// Stand-in for Matisse (com.zhihu.matisse.engine.impl.GlideEngine), which no registry here serves.
// Matisse's own grid loads its thumbnails with it; this stand-in hands picking to the system
// picker, which draws its own.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}

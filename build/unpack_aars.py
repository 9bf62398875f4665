#!/usr/bin/env python3
"""Unpacks each AAR that Maven copied into <target>/aar-files into <target>/aars/<name>/, and puts
the classes of every AAR (classes.jar and libs/*.jar) into <target>/classes.

usage: unpack_aars.py <android-libs target dir>
"""
import glob
import io
import os
import sys
import zipfile

target = os.path.abspath(sys.argv[1])
classes = os.path.join(target, "classes")
for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
    out = os.path.join(target, "aars", os.path.basename(aar)[:-4])
    if os.path.isdir(out):
        continue
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    jar.extractall(classes, [m for m in jar.namelist() if not m.startswith("META-INF/")])

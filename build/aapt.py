#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt (v1), keeping the ids that R.java names.

usage: aapt.py <project root> <unpacked AARs dir> <app module target dir>

1. Rewrites the three things aapt v1 rejects in newer AAR values (see README, Build).
2. Writes src/main/res/values/public.xml: each resource of src/main/res gets the id R.java gives it.
3. Runs aapt over src/main/res and every AAR's res; keeps the AARs' R classes, drops the app's own
   R (R.java in src/main/java is the app's R).
4. Writes Robolectric's test_config.properties pointing at the linked resources and the manifest.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

root, aars, target = (os.path.abspath(a) for a in sys.argv[1:4])
res = os.path.join(root, "src/main/res")
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"
generated_res = os.path.join(target, "generated-res")
gen = os.path.join(target, "generated-sources/aapt")
package = "com.app.fanytelbusiness"

# 1. AAR values that aapt v1 rejects, and the ids their layouts name before declaring them.
aar_ids = set()
aar_dirs = sorted(d for d in glob.glob(os.path.join(aars, "*")) if os.path.isdir(os.path.join(d, "res")))
for d in aar_dirs:
    for path in glob.glob(os.path.join(d, "res", "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', fixed)
        fixed = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)
        if "/layout" in path:
            aar_ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', fixed))

# 2. R.java's ids, and the resources that src/main/res defines.
rjava = open(os.path.join(root, "src/main/java/com/app/fanytelbusiness/R.java"), encoding="utf-8").read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    if block.group(1) == "styleable":
        continue
    for name, value in re.findall(r'public static int (\w+) = (\d+);', block.group(2)):
        ids[(block.group(1), name)] = int(value)

defined = set()
app_ids = set()
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "string-array": "array", "integer-array": "array", "array": "array",
               "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable"}
for path in glob.glob(os.path.join(res, "*", "*")):
    folder = os.path.basename(os.path.dirname(path))
    rtype = folder.split("-")[0]
    name = os.path.basename(path).split(".")[0]
    if rtype == "values":
        if os.path.basename(path) == "public.xml":
            continue
        for el in ET.parse(path).getroot().iter():
            n = el.get("name")
            if el.tag == "item" and el.get("type"):
                defined.add((el.get("type"), n))
            elif el.tag in VALUE_TYPES and n and not n.startswith("android:"):
                defined.add((VALUE_TYPES[el.tag], n))
            if el.tag == "item" and el.get("type") == "id":
                app_ids.add(n)
    else:
        defined.add((rtype, name))
        if path.endswith(".xml"):
            with open(path, encoding="utf-8") as f:
                app_ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read()))
defined.update(("id", n) for n in app_ids)

public = sorted((t, n, ids[(t, n)]) for (t, n) in defined if (t, n) in ids)
lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by build/aapt.py from R.java: each resource keeps the id that R.java names. -->',
         '<resources>']
lines += ['    <public type="%s" name="%s" id="0x%08x"/>' % p for p in public]
lines.append('</resources>')
os.makedirs(os.path.join(res, "values"), exist_ok=True)
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")

shutil.rmtree(generated_res, ignore_errors=True)
os.makedirs(os.path.join(generated_res, "values"))
with open(os.path.join(generated_res, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for n in sorted(aar_ids | app_ids):
        f.write('    <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")

# 3. aapt over the app's and the AARs' resources.
packages = []
for d in aar_dirs:
    p = ET.parse(os.path.join(d, "AndroidManifest.xml")).getroot().get("package")
    if p and p != package and p not in packages:
        packages.append(p)
fresh = gen + ".new"
shutil.rmtree(fresh, ignore_errors=True)
os.makedirs(fresh)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
       "-M", manifest, "-S", res, "-S", generated_res]
for d in aar_dirs:
    cmd += ["-S", os.path.join(d, "res")]
cmd += ["-I", framework, "-J", fresh, "-F", os.path.join(target, "resources.ap_"),
        "--extra-packages", ":".join(packages)]
subprocess.run(cmd, check=True)
os.remove(os.path.join(fresh, *package.split("."), "R.java"))
shutil.rmtree(gen, ignore_errors=True)
os.rename(fresh, gen)

# 4. Robolectric's view of the linked app.
config = os.path.join(target, "generated-test-resources/aapt/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_custom_package=%s\n" % package)

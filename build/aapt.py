#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (v1), as Gradle's resource merge would.

usage: aapt.py TARGET_DIR FRAMEWORK_RES_APK

1. Copies each unpacked AAR's res/ (TARGET/aars/NAME/res) to TARGET/aars-res/NAME/res with the
   rewrites that aapt v1 needs for these newer libraries (see the README).
2. Runs aapt package over src/main/res and all AAR res folders, writing R.java for the manifest's
   package, the app's other R packages and every AAR package to TARGET/generated-sources/r, and the
   resource apk that Robolectric loads to TARGET/resources.ap_.
3. Writes TARGET/test-classes/com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys

# the packages whose R the app's own code imports, besides the manifest's
APP_R_PACKAGES = [
    'edu.miami.uhealth',
    'epic.mychart.android.library',
    'com.brivitra.patientengagement.authentication',
    'com.brivitra.patientengagement.careteam',
    'com.brivitra.patientengagement.core',
    'com.brivitra.patientengagement.education',
    'com.brivitra.patientengagement.happeningsoon',
    'com.brivitra.patientengagement.homepage',
    'com.brivitra.patientengagement.infectioncontrol',
    'com.brivitra.patientengagement.medications',
    'com.brivitra.patientengagement.mychartnow',
    'com.brivitra.patientengagement.testresults',
    'com.brivitra.patientengagement.todo',
    'com.google.android.play.core.client',
]
MAX_API = 29  # framework-res.apk of android-framework-res


def newer_than_max(dirname):
    m = re.search(r'-v(\d+)$', dirname)
    return m is not None and int(m.group(1)) > MAX_API


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')

    def styleable(m):
        body, seen = m.group(2), set()
        out = []
        for a in re.finditer(r'<attr\b([^>]*?)(/>|>.*?</attr>)', body, flags=re.S):
            name = re.search(r'name="([^"]+)"', a.group(1)).group(1)
            if name in seen:
                continue
            seen.add(name)
            item = a.group(0)
            if name.startswith('android:'):
                item = re.sub(r'\s+format="[^"]*"', '', item, count=1)
            out.append(item)
        return m.group(1) + '\n'.join(out) + m.group(3)

    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return inline_macros(text, macros)


def inline_macros(text, macros):
    return re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def prepare_aar_res(target):
    aars, out = os.path.join(target, 'aars'), os.path.join(target, 'aars-res')
    shutil.rmtree(out, ignore_errors=True)
    dirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        src = os.path.join(aars, name, 'res')
        manifest = os.path.join(aars, name, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            if m and os.path.isdir(src) and m.group(1) not in packages:
                packages.append(m.group(1))
        if not os.path.isdir(src):
            continue
        macros = {}
        for root, _, files in os.walk(src):
            for f in files:
                if root.endswith('values') or '/values' in root:
                    text = open(os.path.join(root, f), encoding='utf-8').read()
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()
        dest = os.path.join(out, name, 'res')
        for sub in sorted(os.listdir(src)):
            if newer_than_max(sub):
                continue
            os.makedirs(os.path.join(dest, sub), exist_ok=True)
            for f in os.listdir(os.path.join(src, sub)):
                path = os.path.join(src, sub, f)
                if not f.endswith('.xml'):
                    shutil.copy(path, os.path.join(dest, sub, f))
                    continue
                text = open(path, encoding='utf-8').read()
                if sub.startswith('values'):
                    text = rewrite_values(text, macros)
                else:
                    text = inline_macros(text.replace('"@id/', '"@+id/'), macros)
                open(os.path.join(dest, sub, f), 'w', encoding='utf-8').write(text)
        if os.path.isdir(dest):
            dirs.append(dest)
    return dirs, packages


def main():
    target, framework = sys.argv[1], sys.argv[2]
    res_dirs, packages = prepare_aar_res(target)
    manifest = 'src/main/AndroidManifest.xml'
    extra = [p for p in APP_R_PACKAGES + packages]
    r_dir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['--extra-packages', ':'.join(extra), '-I', framework, '-J', r_dir, '-F', apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stdout.write(result.stdout)
    sys.stderr.write(result.stderr)
    open(os.path.join(target, 'aapt.log'), 'w').write(result.stdout + result.stderr)
    if result.returncode != 0:
        sys.exit(result.returncode)
    config_dir = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
        f.write('android_merged_manifest=%s\n' % os.path.abspath(manifest))
        f.write('android_custom_package=%s\n' % package)


if __name__ == '__main__':
    main()

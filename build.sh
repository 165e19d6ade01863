#!/usr/bin/env bash
# Android build steps Maven has no plugin for: AAR classes onto the class path, aapt (v1) resources into R classes
# and one resource APK for Robolectric, and the native stand-in library. Argument: Maven's build folder.
set -euo pipefail
cd "$(dirname "$0")"
out=${1:-target}
aars=$out/aars; mkdir -p "$aars"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/native"

# 1. each AAR unpacked
for a in "$out"/aar-files/*.aar; do
  n=$(basename "$a" .aar)
  [ -d "$aars/$n" ] && [ "$aars/$n" -nt "$a" ] || { rm -rf "$aars/$n"; unzip -qo "$a" -d "$aars/$n"; }
done
# each AAR's classes (and bundled jars) into the main class output; the test-only androidx.test ones stay apart
for d in "$aars"/*/; do
  [[ $d == */androidx.test.* ]] && continue
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
done

# 2. AAR resources, made readable for aapt v1 on a copy
res=$out/aar-res
rm -rf "$res"; mkdir -p "$res"
args=(); pkgs=()
for d in "$aars"/*/; do
  n=$(basename "$d")
  [[ $d == */androidx.test.* ]] || [ ! -d "$d/res" ] && continue
  mkdir -p "$res/$n"
  for f in "$d"res/*/; do
    q=$(basename "$f")
    [[ $q =~ -v([0-9]+)$ ]] && [ "${BASH_REMATCH[1]}" -ge 30 ] && continue
    cp -r "$f" "$res/$n/"
  done
  args+=(-S "$res/$n")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
python3 - "$res" <<'PY'
import glob, re, sys
files = glob.glob(sys.argv[1] + '/*/*/*.xml')
macros = {}
for f in files:
    for m, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[m] = v
for f in files:
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
    if '/layout' in f:
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'<attr (?:(name="android:\w+") format="[^"]*"|format="[^"]*" (name="android:\w+"))',
               lambda m: '<attr ' + (m.group(1) or m.group(2)), t)
    t = t.replace('<dimen name="m3_fab_corner_size">30%</dimen>',
                  '<item name="m3_fab_corner_size" type="dimen" format="float">0.3</item>')
    t = t.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY
apk=$out/resources.ap_
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$apk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.galnelin.ncnn\n' \
  "$(realpath "$apk")" "$(realpath src/main/AndroidManifest.xml)" \
  > "$out/test-classes/com/android/tools/test_config.properties"

# 3. the native engine's stand-in (stubs/native), on libtesseract
if [ -f stubs/native/ocr_engine.c ]; then
  jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -O2 -shared -fPIC -I"$jh/include" -I"$jh/include/linux" stubs/native/ocr_engine.c \
    $(pkg-config --cflags --libs tesseract lept) -o "$out/native/libocr_engine.so"
fi

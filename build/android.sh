#!/usr/bin/env bash
# Android build step, run by Maven before compiling: puts the classes of the AARs that Maven
# copied into target/aar on the class path (main: target/classes; test: target/test-libs, which
# surefire adds), and packages src/main/res with the AARs' resources through Debian's aapt into
# target/resources.ap_, the APK that Robolectric loads. aapt also writes the libraries' R
# classes; the app's own R.java stays as written, its ids pinned by res/values/public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-libs" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/main/*.aar; do
  d="$t/aar/x/$(basename "$aar" .aar)"
  unzip -qqo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  # aapt v1 knows ids in values only as <item type="id" .../>.
  [ -d "$d/res/values" ] && sed -i 's|<id name=|<item type="id" name=|' "$d"/res/values/*.xml
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] && res+=(-S "$d/res")
  fi
done
for aar in "$t"/aar/test/*.aar; do
  unzip -p "$aar" classes.jar > "$t/aar/x/test-classes.jar"
  unzip -qqo "$t/aar/x/test-classes.jar" -d "$t/test-libs" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
rm "$t/generated-sources/r/work/byland/exocus/R.java"

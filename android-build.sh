#!/usr/bin/env bash
# Android half of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks every AAR's classes onto the class path, builds the resource apk and the
# libraries' R classes with Debian's aapt, and points Robolectric at the result.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/aar-res $T/classes $T/test-classes/com/android/tools
rm -rf $T/r-src && mkdir -p $T/r-src
res=(-S src/main/res)
pkgs=""
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aars/$n
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$d/res" ]; then
      # aapt 1 rejects <id name="x"/> and androidx.core's android:lStar attribute
      cp -r "$d/res" $T/aar-res/$n
      find $T/aar-res/$n -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
  fi
  [ -d $T/aar-res/$n ] && res+=(-S $T/aar-res/$n)
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs$p:"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${res[@]}" \
  -F $T/resources.ap_ -J $T/r-src --custom-package androidx.core --extra-packages "${pkgs}androidx.core"
javac -nowarn -d $T/classes $(find $T/r-src -name '*.java')
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=az.aliptv.app
PROPS

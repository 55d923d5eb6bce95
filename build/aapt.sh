#!/usr/bin/env bash
# Unpacks the AndroidX AARs onto the class path and makes R with Debian's aapt (see pom.xml).
set -euo pipefail
FRAMEWORK=$1
T=target
rm -rf $T/aarx $T/generated-sources/r
mkdir -p $T/aarx $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/tmp
unpack() { # aar folder, classes folder
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=$T/aarx/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
# This aapt rejects three forms that newer tools accept in the AARs' resources.
find $T/aarx -path '*/res/values*/*.xml' -exec perl -pi -e 's/<id name=/<item type="id" name=/g;
  s{<attr\b[^>]*>}{ my $t = $&; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge' {} +
find $T/aarx -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
RES=(-S src/main/res -S stubs/res)
PKGS=com.selretra.gui
for d in $T/aarx/*/; do
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  PKGS=$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.selretra.eventview
P

#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven resolved, jetifies the ones built on android.support,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes), runs Debian's aapt
# to make R and the resource apk, and writes Robolectric's test_config.properties.
# $1: the test class path (for the jetifier).
set -euo pipefail
cp="$1"
t=target
rm -rf "$t/aar/x" && mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" target/generated-sources/r
res=(); pkgs=()
for aar in "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in
    picasso-*|refresh-*) java -cp "$cp" build/Jetify.java "$aar" "$t/aar/x/$name-jetified.aar" 2>/dev/null; aar="$t/aar/x/$name-jetified.aar";;
  esac
  d="$t/aar/x/$name"; mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out="$t/classes"; [ -f "$t/aar/main/$name.aar" ] || out="$t/test-classes"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*' >/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$out" -x 'META-INF/*' >/dev/null; done
  # material is here for its classes only (SmartRefreshLayout's verifier needs AppBarLayout)
  if [ -d "$d/res" ] && [ "$out" = "$t/classes" ] && [[ "$name" != material-* ]]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -f "$d/R.txt" ] && [ "$out" = "$t/classes" ] && [[ "$name" != material-* ]]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}:com.app.core")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F "$t/resources.ap_"
# aapt also writes a Manifest.java; the app keeps its own
rm -f target/generated-sources/r/com/raltelin/shengqian/Manifest.java
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$t/resources.ap_
android_custom_package=com.raltelin.shengqian
PROPS

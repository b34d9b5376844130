#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources:
#   android-res.sh <basedir> <build-dir> <classes-dir> <test-classes-dir> [extra-app-packages a.b:c.d]
# Input: <build-dir>/aar/main/*.aar and <build-dir>/aar/test/*.aar (copied there by maven-dependency-plugin).
#  1. unpacks every AAR to <build-dir>/aar/exploded/<name>/ and unzips its classes.jar (+ libs/*.jar) into
#     <classes-dir> (main AARs) or <test-classes-dir> (test-only AARs such as androidx.test:monitor):
#     Maven 3 puts no AAR on a class path, but target/classes and target/test-classes are on all of them.
#  2. runs aapt (v1, Debian) over the app's res + every main AAR's res: R.java for the app package and for
#     every AAR package (--extra-packages), and a resources apk for Robolectric.
#  3. writes com/android/tools/test_config.properties (Robolectric reads it from the test class path).
set -euo pipefail
BASE=$1
OUT=$2
CLASSES=$3
TEST_CLASSES=$4
EXTRA_APP_PACKAGES=${5:-}   # more packages of the app's own code that import their own R (colon-separated)
MANIFEST="${ANDROID_MANIFEST:-$BASE/src/main/AndroidManifest.xml}"
APP_RES="${ANDROID_RES:-$BASE/src/main/res}"
APP_ASSETS="${ANDROID_ASSETS:-$BASE/src/main/assets}"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
EXPLODED="$OUT/aar/exploded"
GEN="$OUT/generated-sources/r"
APK="$OUT/resources.ap_"
CFG_DIR="$OUT/generated-test-resources/android/com/android/tools"

JAR="${JAR:-jar}"   # the pom passes ${java.home}/bin/jar
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# ---- 1. AAR classes -> target/classes, target/test-classes ------------------------------
rm -rf "$EXPLODED"; mkdir -p "$EXPLODED" "$CLASSES" "$TEST_CLASSES"
unpack() {  # $1 = aar file, $2 = destination classes dir
  local name; name=$(basename "$1" .aar)
  local dir="$EXPLODED/$name"
  mkdir -p "$dir"
  (cd "$dir" && "$JAR" xf "$1")
  local j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$2" && "$JAR" xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
main_aars=() test_aars=()
for a in "$OUT"/aar/main/*.aar; do
  if [ -f "$a" ]; then unpack "$a" "$CLASSES"; main_aars+=("$(basename "$a" .aar)"); fi
done
for a in "$OUT"/aar/test/*.aar; do
  if [ -f "$a" ]; then unpack "$a" "$TEST_CLASSES"; test_aars+=("$(basename "$a" .aar)"); fi
done
echo "android-res: ${#main_aars[@]} main AARs -> $CLASSES; ${#test_aars[@]} test AARs -> $TEST_CLASSES"

# ---- 2. aapt ------------------------------------------------------------------------------
app_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
res_args=(-S "$APP_RES")
pkgs=()
for name in "${main_aars[@]}"; do
  d="$EXPLODED/$name"
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
# aapt v1 rejects a library re-declaring a framework attribute with a format inside a declare-styleable
# (constraintlayout 2.x: <attr format="float" name="android:alpha"/> -> 'Attribute "android:alpha" has already
# been defined'); aapt2 accepts it. Drop the format (the framework defines it) in the exploded copies.
find "$EXPLODED" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' 
if [ -n "$EXTRA_APP_PACKAGES" ]; then IFS=: read -r -a more <<< "$EXTRA_APP_PACKAGES"; pkgs+=("${more[@]}"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vx -e "$app_pkg" -e '' || true; } | sort -u | paste -sd: -)
# assets: aapt v1 takes one -A dir, so merge the app's and every AAR's assets (the app's win)
ASSETS="$OUT/aar/merged-assets"
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for name in "${main_aars[@]}"; do
  if [ -d "$EXPLODED/$name/assets" ]; then cp -r "$EXPLODED/$name/assets/." "$ASSETS/"; fi
done
if [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$ASSETS/"; fi
asset_args=() extra_args=()
if [ -n "$(ls -A "$ASSETS")" ]; then asset_args=(-A "$ASSETS"); fi
if [ -n "$extra" ]; then extra_args=(--extra-packages "$extra"); fi
rm -rf "$GEN"; mkdir -p "$GEN"; rm -f "$APK"
set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  "${extra_args[@]}" \
  -F "$APK"
{ set +x; } 2>/dev/null

# ---- 3. Robolectric test config -----------------------------------------------------------
mkdir -p "$CFG_DIR"
cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS
echo "android-res: R.java for $app_pkg + $(echo "$extra" | tr ':' '\n' | grep -c . || true) more packages in $GEN; resources apk $APK"

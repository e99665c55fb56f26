#!/bin/bash
# Called by the pom (generate-sources): unpacks the resolved AARs, puts their classes into
# target/classes (test-scope ones into target/test-classes) and runs Debian's aapt once over the
# app's resources and the AARs' to write R (target/generated-sources/r) and target/resources.ap_.
# Arguments: framework-res.apk, the main AARs (space separated), the test AARs (space separated).
set -e
fw="$1"; main_aars="$2"; test_aars="$3"
t=target
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
res_args=(-S src/main/res); asset_args=(); pkgs=(com.calvazo.mhbsdk)
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
unpack() { # aar, class folder
  local d=$t/aars/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$1" -d "$d"
    # aapt 1 rejects <id name="x"/> of newer AARs
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  AAR_DIR="$d"
}
for a in $main_aars; do
  unpack "$a" $t/classes
  [ -d "$AAR_DIR/res" ] && res_args+=(-S "$AAR_DIR/res")
  [ -d "$AAR_DIR/assets" ] && asset_args+=(-A "$AAR_DIR/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
for a in $test_aars; do unpack "$a" $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
